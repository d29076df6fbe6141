package com.belmevia.sdk.pub.gui.core.controller;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.board.controller.SCBoardViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemCallViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemTextViewHolder;
import com.belmevia.sdk.pub.gui.newmessage.controller.SCNewMessageViewHolder;

public class SCViewDescriptionFactory implements IViewDescriptionFactory {

	@Override
	public SCViewDescription board() {
		return new SCViewDescription()
				.put(SCBoardViewHolder.VD_LIST, R.id.sc_board_list)
				.put(SCBoardViewHolder.VD_EDIT_FILTER, R.id.sc_board_edit_filter);
	}

	/** A board row of any kind: a call shows its kind where a message shows its text. */
	@Override
	public SCViewDescription boardListItem() {
		return new SCViewDescription()
				.put(SCBoardListItemTextViewHolder.VD_IMAGE_PICTURE, R.id.sc_board_item_picture)
				.put(SCBoardListItemTextViewHolder.VD_TEXT_NAME, R.id.sc_board_item_name)
				.put(SCBoardListItemTextViewHolder.VD_TEXT_TIME, R.id.sc_board_item_time)
				.put(SCBoardListItemTextViewHolder.VD_TEXT_STATUS, R.id.sc_board_item_status)
				.put(SCBoardListItemTextViewHolder.VD_TEXT_MESSAGE, R.id.sc_board_item_text)
				.put(SCBoardListItemCallViewHolder.VD_TEXT_CALL, R.id.sc_board_item_text);
	}

	/** The new-message screen and the chat input. */
	@Override
	public SCViewDescription newMessage() {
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
}
