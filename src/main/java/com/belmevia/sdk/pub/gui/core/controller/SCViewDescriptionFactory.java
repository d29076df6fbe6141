/*
 * Builds one SCViewDescription per screen or list row, pairing each holder's VD index constant
 * with a view id from the SDK's R class. Every method returns a fresh description, so a caller can
 * add or replace pairs without affecting other screens. An index left out makes the holder's field
 * null rather than failing, and a wrong id yields whatever view has that id, or null. Each pair
 * must therefore match the layout the holder is inflated from. Several screens reuse the base
 * holders' indices together with the generic sc_list and sc_edit_filter ids.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.login.controller.SCLoginViewHolder;
import com.belmevia.sdk.pub.gui.register.controller.SCRegisterViewHolder;
import com.belmevia.sdk.pub.gui.callbar.controller.SCCallbarViewHolder;
import com.belmevia.sdk.pub.gui.dialpad.controller.SCDialpadViewHolder;
import com.belmevia.sdk.pub.gui.picknumber.controller.SCPickNumberViewHolder;
import com.belmevia.sdk.pub.gui.picknumberlistitem.controller.SCPickNumberListItemViewHolder;
import com.belmevia.sdk.pub.gui.board.controller.SCBoardViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemCallViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemTextViewHolder;
import com.belmevia.sdk.pub.gui.newmessage.controller.SCNewMessageViewHolder;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.BaseContactListItemViewHolder;
import com.belmevia.sdk.pub.gui.friends.controller.SCFriendsViewHolder;
import com.belmevia.sdk.pub.gui.invite.controller.SCInviteViewHolder;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.SCSelectContactsViewHolder;
import com.belmevia.sdk.pub.gui.contactdetail.controller.SCContactDetailViewHolder;
import com.belmevia.sdk.pub.gui.groupdetail.controller.SCGroupDetailViewHolder;
import com.belmevia.sdk.pub.gui.groupmembers.controller.SCGroupMemberListItemViewHolder;
import com.belmevia.sdk.pub.gui.profile.controller.SCProfileViewHolder;
import com.belmevia.sdk.pub.gui.verifynumber.controller.SCVerifyNumberViewHolder;
import com.belmevia.sdk.pub.gui.videocall.controller.SCVideoCallViewHolder;
import com.belmevia.sdk.pub.gui.audiorecord.controller.SCAudioRecordViewHolder;
import com.belmevia.sdk.pub.gui.sharelocation.controller.SCShareLocationViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemRichViewHolder;

/**
 * Implements IViewDescriptionFactory; a subclass can override single methods to point one screen
 * at other view ids.
 */
public class SCViewDescriptionFactory implements IViewDescriptionFactory {

	/**
	 * The login screen: email and password fields and the login button.
	 */
	@Override
	public SCViewDescription login() {
		return new SCViewDescription()
				.put(SCLoginViewHolder.VD_EDIT_EMAIL, R.id.sc_login_edit_email)
				.put(SCLoginViewHolder.VD_EDIT_PASSWORD, R.id.sc_login_edit_password)
				.put(SCLoginViewHolder.VD_BUTTON_LOGIN, R.id.sc_login_btn_login);
	}

	/**
	 * Six pairs; the country is a text view (VD_TEXT_CHOOSE_COUNTRY), unlike the name, email and
	 * password inputs, which are edit fields.
	 */
	@Override
	public SCViewDescription register() {
		return new SCViewDescription()
				.put(SCRegisterViewHolder.VD_EDIT_FIRSTNAME, R.id.sc_register_edit_firstname)
				.put(SCRegisterViewHolder.VD_EDIT_LASTNAME, R.id.sc_register_edit_lastname)
				.put(SCRegisterViewHolder.VD_EDIT_EMAIL, R.id.sc_register_edit_email)
				.put(SCRegisterViewHolder.VD_EDIT_PASSWORD, R.id.sc_register_edit_password)
				.put(SCRegisterViewHolder.VD_TEXT_CHOOSE_COUNTRY, R.id.sc_register_txt_country)
				.put(SCRegisterViewHolder.VD_BUTTON_REGISTER, R.id.sc_register_btn_register);
	}

	/**
	 * VD_CONTAINER_DIGITS maps to one view, sc_dialpad_digits, not to a separate view per digit;
	 * the number field and the browse, delete and call buttons are single views.
	 */
	@Override
	public SCViewDescription dialpad() {
		return new SCViewDescription()
				.put(SCDialpadViewHolder.VD_EDIT_NUMBER, R.id.sc_dialpad_edit_number)
				.put(SCDialpadViewHolder.VD_BUTTON_BROWSE, R.id.sc_dialpad_btn_browse)
				.put(SCDialpadViewHolder.VD_CONTAINER_DIGITS, R.id.sc_dialpad_digits)
				.put(SCDialpadViewHolder.VD_BUTTON_DELETE, R.id.sc_dialpad_btn_delete)
				.put(SCDialpadViewHolder.VD_BUTTON_CALL, R.id.sc_dialpad_btn_call);
	}

	/**
	 * Three texts (name, status, duration) and three buttons (hang-up, mute, speaker).
	 */
	@Override
	public SCViewDescription callbar() {
		return new SCViewDescription()
				.put(SCCallbarViewHolder.VD_TEXT_NAME, R.id.sc_callbar_txt_name)
				.put(SCCallbarViewHolder.VD_TEXT_STATUS, R.id.sc_callbar_txt_status)
				.put(SCCallbarViewHolder.VD_TEXT_DURATION, R.id.sc_callbar_txt_duration)
				.put(SCCallbarViewHolder.VD_BUTTON_HANGUP, R.id.sc_callbar_btn_hangup)
				.put(SCCallbarViewHolder.VD_BUTTON_MUTE, R.id.sc_callbar_btn_mute)
				.put(SCCallbarViewHolder.VD_BUTTON_SPEAKER, R.id.sc_callbar_btn_speaker);
	}

	/**
	 * Uses SCPickNumberViewHolder's constants for the list, filter and OK button, with ids
	 * prefixed sc_picknumber_ instead of the generic sc_list and sc_edit_filter.
	 */
	@Override
	public SCViewDescription pickNumber() {
		return new SCViewDescription()
				.put(SCPickNumberViewHolder.VD_LIST, R.id.sc_picknumber_list)
				.put(SCPickNumberViewHolder.VD_EDIT_FILTER, R.id.sc_picknumber_edit_filter)
				.put(SCPickNumberViewHolder.VD_BUTTON_OK, R.id.sc_picknumber_btn_ok);
	}

	/**
	 * A pick-number row maps only the name and number texts; no picture index is mapped.
	 */
	@Override
	public SCViewDescription pickNumberListItem() {
		return new SCViewDescription()
				.put(SCPickNumberListItemViewHolder.VD_TEXT_NAME, R.id.sc_picknumber_txt_name)
				.put(SCPickNumberListItemViewHolder.VD_TEXT_NUMBER, R.id.sc_picknumber_txt_number);
	}

	/**
	 * The board's list and filter field, through SCBoardViewHolder's constants.
	 */
	@Override
	public SCViewDescription board() {
		return new SCViewDescription()
				.put(SCBoardViewHolder.VD_LIST, R.id.sc_board_list)
				.put(SCBoardViewHolder.VD_EDIT_FILTER, R.id.sc_board_edit_filter);
	}

	/** A board row of any kind: a call shows its kind where a message shows its text. */
	@Override
	public SCViewDescription boardListItem() {
		// Text, call and rich rows share this one description. VD_TEXT_MESSAGE and VD_TEXT_CALL
		// both map to sc_board_item_text, so either holder finds the same TextView. A row layout
		// without sc_board_item_rich_image gets null for that index.
		return new SCViewDescription()
				.put(SCBoardListItemTextViewHolder.VD_IMAGE_PICTURE, R.id.sc_board_item_picture)
				.put(SCBoardListItemTextViewHolder.VD_TEXT_NAME, R.id.sc_board_item_name)
				.put(SCBoardListItemTextViewHolder.VD_TEXT_TIME, R.id.sc_board_item_time)
				.put(SCBoardListItemTextViewHolder.VD_TEXT_STATUS, R.id.sc_board_item_status)
				.put(SCBoardListItemTextViewHolder.VD_TEXT_MESSAGE, R.id.sc_board_item_text)
				.put(SCBoardListItemCallViewHolder.VD_TEXT_CALL, R.id.sc_board_item_text)
				.put(SCBoardListItemRichViewHolder.VD_IMAGE_RICH, R.id.sc_board_item_rich_image);
	}

	/** The new-message screen and the chat input. */
	@Override
	public SCViewDescription newMessage() {
		// Thirteen pairs: the recipient area (VD_TEXT_TO, VD_CONTAINER_TO), the send and attach
		// buttons, the secure checkbox, the share container and button, the price, and the SMS
		// character count.
		return new SCViewDescription()
				.put(SCNewMessageViewHolder.VD_EDIT_MESSAGE, R.id.sc_newmessage_text)
				.put(SCNewMessageViewHolder.VD_TEXT_NAME, R.id.sc_newmessage_name)
				.put(SCNewMessageViewHolder.VD_TEXT_NUMBER, R.id.sc_newmessage_number)
				.put(SCNewMessageViewHolder.VD_TEXT_TO, R.id.sc_newmessage_to)
				.put(SCNewMessageViewHolder.VD_CONTAINER_TO, R.id.sc_newmessage_container_to)
				.put(SCNewMessageViewHolder.VD_BUTTON_SEND, R.id.sc_newmessage_btn_send)
				.put(SCNewMessageViewHolder.VD_BUTTON_ATTACH, R.id.sc_newmessage_btn_attach)
				.put(SCNewMessageViewHolder.VD_CHECKBOX_SECURE, R.id.sc_newmessage_check_secure)
				.put(SCNewMessageViewHolder.VD_BUTTON_SHARE_FACEBOOK, R.id.sc_newmessage_check_share_facebook)
				.put(SCNewMessageViewHolder.VD_CONTAINER_SHARE, R.id.sc_newmessage_container_share)
				.put(SCNewMessageViewHolder.VD_TEXT_PRICE, R.id.sc_newmessage_price)
				.put(SCNewMessageViewHolder.VD_TEXT_SMS_CHAR_COUNT, R.id.sc_newmessage_sms_char_count);
	}

	// friends
	@Override
	public SCViewDescription friends() {
		// Uses the base holders' VD_LIST and VD_EDIT_FILTER on the generic sc_list and
		// sc_edit_filter ids, plus the friends holder's delete button; contacts() shares the first
		// two pairs.
		return new SCViewDescription()
				.put(SCBaseListViewHolder.VD_LIST, R.id.sc_list)
				.put(SCBaseFilterListViewHolder.VD_EDIT_FILTER, R.id.sc_edit_filter)
				.put(SCFriendsViewHolder.VD_BUTTON_DELETE, R.id.sc_friends_btn_delete);
	}

	/**
	 * The picture uses SCBasePictureViewHolder's index; the rest, including a selection check and
	 * a details button, use BaseContactListItemViewHolder's.
	 */
	@Override
	public SCViewDescription friendListItem() {
		return new SCViewDescription()
				.put(SCBasePictureViewHolder.VD_IMAGE_PICTURE, R.id.sc_listitem_picture)
				.put(BaseContactListItemViewHolder.VD_TEXT_NAME, R.id.sc_listitem_name)
				.put(BaseContactListItemViewHolder.VD_TEXT_STATUS, R.id.sc_listitem_status)
				.put(BaseContactListItemViewHolder.VD_IMAGE_STATUS, R.id.sc_listitem_status_icon)
				.put(BaseContactListItemViewHolder.VD_CHECK_SELECTED, R.id.sc_listitem_check)
				.put(BaseContactListItemViewHolder.VD_BUTTON_DETAILS, R.id.sc_listitem_btn_details);
	}

	/**
	 * An email field and a send button.
	 */
	@Override
	public SCViewDescription invite() {
		return new SCViewDescription()
				.put(SCInviteViewHolder.VD_EDIT_EMAIL, R.id.sc_invite_edit_email)
				.put(SCInviteViewHolder.VD_BUTTON_SEND, R.id.sc_invite_btn_send);
	}

	/**
	 * Maps the generic sc_list, but uses ids prefixed sc_addgroup_ for the name field and the
	 * create button; no filter is mapped.
	 */
	@Override
	public SCViewDescription selectContacts() {
		return new SCViewDescription()
				.put(SCBaseListViewHolder.VD_LIST, R.id.sc_list)
				.put(SCSelectContactsViewHolder.VD_EDIT_NAME, R.id.sc_addgroup_edit_name)
				.put(SCSelectContactsViewHolder.VD_BUTTON_CREATE, R.id.sc_addgroup_btn_create);
	}

	// the address book
	@Override
	public SCViewDescription contacts() {
		// Only the list and filter pairs, the same two as in friends(), with no other controls.
		return new SCViewDescription()
				.put(SCBaseListViewHolder.VD_LIST, R.id.sc_list)
				.put(SCBaseFilterListViewHolder.VD_EDIT_FILTER, R.id.sc_edit_filter);
	}

	/**
	 * VD_LAYOUT_NUMBERS maps to one layout rather than to per-number views; the name is an edit
	 * field while the email is only a text.
	 */
	@Override
	public SCViewDescription contactDetail() {
		return new SCViewDescription()
				.put(SCContactDetailViewHolder.VD_IMAGE_PICTURE, R.id.sc_contact_detail_picture)
				.put(SCContactDetailViewHolder.VD_EDIT_NAME, R.id.sc_contact_detail_edit_name)
				.put(SCContactDetailViewHolder.VD_TEXT_EMAIL, R.id.sc_contact_detail_txt_email)
				.put(SCContactDetailViewHolder.VD_LAYOUT_NUMBERS, R.id.sc_contact_detail_layout_numbers)
				.put(SCContactDetailViewHolder.VD_CHECK_FAVORITE, R.id.sc_contact_detail_check_favorite);
	}

	/**
	 * Two lists, the members under VD_LIST and a second one under VD_LIST_ADD, plus the editable
	 * group name.
	 */
	@Override
	public SCViewDescription groupDetail() {
		return new SCViewDescription()
				.put(SCGroupDetailViewHolder.VD_LIST, R.id.sc_group_detail_list_members)
				.put(SCGroupDetailViewHolder.VD_EDIT_NAME, R.id.sc_group_detail_edit_name)
				.put(SCGroupDetailViewHolder.VD_LIST_ADD, R.id.sc_group_detail_list_add);
	}

	/**
	 * A member row maps a single index, the name text.
	 */
	@Override
	public SCViewDescription groupMemberListItem() {
		return new SCViewDescription()
				.put(SCGroupMemberListItemViewHolder.VD_TEXT_NAME, R.id.sc_groupmember_txt_name);
	}

	/**
	 * Unlike register(), the email here is a text view and the country an edit field.
	 */
	@Override
	public SCViewDescription profile() {
		return new SCViewDescription()
				.put(SCProfileViewHolder.VD_EDIT_FIRSTNAME, R.id.sc_profile_edit_firstname)
				.put(SCProfileViewHolder.VD_EDIT_LASTNAME, R.id.sc_profile_edit_lastname)
				.put(SCProfileViewHolder.VD_TEXT_EMAIL, R.id.sc_profile_txt_email)
				.put(SCProfileViewHolder.VD_EDIT_COUNTRY, R.id.sc_profile_edit_country)
				.put(SCProfileViewHolder.VD_BUTTON_SAVE, R.id.sc_profile_btn_save);
	}

	/**
	 * The number field and send button, then the PIN field and verify button, all in one layout.
	 */
	@Override
	public SCViewDescription verifyNumber() {
		return new SCViewDescription()
				.put(SCVerifyNumberViewHolder.VD_EDIT_NUMBER, R.id.sc_verifynumber_edit_number)
				.put(SCVerifyNumberViewHolder.VD_BUTTON_SEND, R.id.sc_verifynumber_btn_send)
				.put(SCVerifyNumberViewHolder.VD_EDIT_PIN, R.id.sc_verifynumber_edit_pin)
				.put(SCVerifyNumberViewHolder.VD_BUTTON_VERIFY, R.id.sc_verifynumber_btn_verify);
	}

	/**
	 * The video surface, a preview view, a controls container, and the switch-camera and hang-up
	 * buttons.
	 */
	@Override
	public SCViewDescription videoCall() {
		return new SCViewDescription()
				.put(SCVideoCallViewHolder.VD_SURFACE_VIDEO, R.id.sc_videocall_surface_video)
				.put(SCVideoCallViewHolder.VD_VIEW_PREVIEW, R.id.sc_videocall_preview)
				.put(SCVideoCallViewHolder.VD_CONTAINER_CONTROLS, R.id.sc_videocall_container_controls)
				.put(SCVideoCallViewHolder.VD_BUTTON_SWITCH_CAM, R.id.sc_videocall_btn_switchcam)
				.put(SCVideoCallViewHolder.VD_BUTTON_HANGUP, R.id.sc_videocall_btn_hangup);
	}

	/**
	 * Record and send buttons and a time text.
	 */
	@Override
	public SCViewDescription audioRecord() {
		return new SCViewDescription()
				.put(SCAudioRecordViewHolder.VD_BUTTON_RECORD, R.id.sc_audiorecord_btn_record)
				.put(SCAudioRecordViewHolder.VD_BUTTON_SEND, R.id.sc_audiorecord_btn_send)
				.put(SCAudioRecordViewHolder.VD_TEXT_TIME, R.id.sc_audiorecord_txt_time);
	}

	/**
	 * A map view, an address text, a send button and a places list.
	 */
	@Override
	public SCViewDescription shareLocation() {
		return new SCViewDescription()
				.put(SCShareLocationViewHolder.VD_MAP, R.id.sc_sharelocation_map)
				.put(SCShareLocationViewHolder.VD_TEXT_ADDRESS, R.id.sc_sharelocation_txt_address)
				.put(SCShareLocationViewHolder.VD_BUTTON_SEND, R.id.sc_sharelocation_btn_send)
				.put(SCShareLocationViewHolder.VD_LIST_PLACES, R.id.sc_sharelocation_list_places);
	}
}
