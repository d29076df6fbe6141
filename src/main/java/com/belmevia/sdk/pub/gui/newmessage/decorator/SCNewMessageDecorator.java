/*
 * Draws the new-message screen from the controller's state: decorate() sets the recipient's name
 * and number, then calls the send-button, SMS-length, price and share methods, which the
 * controller may also call alone. Every method first fetches the view holder and skips views that
 * are null, and hidden views use GONE so they take no space.
 */
package com.belmevia.sdk.pub.gui.newmessage.decorator;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.pub.common.SCMoneyAmount;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageController;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageViewHolder;
import com.belmevia.sdk.pub.gui.newmessage.controller.SCNewMessageController;
import com.belmevia.sdk.thirdparty.facebook.FacebookManager;

/**
 * Shows the recipient's name (and the number of an SMS), the SMS price and length, the attachment's
 * thumbnail and share option, and enables send once there is a recipient and text or an attachment.
 */
public class SCNewMessageDecorator implements INewMessageDecorator {

	@Override
	public void decorate(INewMessageController controller) {
		INewMessageViewHolder vh = controller.getViewHolder();
		if (vh == null) return;
		SCFriendData contact = controller.getData();
		// The name comes from the contact resolver by the contact's id; no contact hides the name
		// view.
		setText(vh.getItemTextName(), contact == null ? null : C2CallSdk.contactResolver().getDisplayNameByUserid(contact.getId(), true));
		// For an SMS the contact's id is shown as the number; otherwise the number view is hidden.
		setText(vh.getItemTextNumber(), controller.isSms() ? contact.getId() : null);
		decorateSendButton(controller);
		decorateSmsCharCount(controller);
		decoratePriceInfo(controller);
		decorateContainerShare(controller);
	}

	@Override
	public void decorateRichMessageThumb(INewMessageController controller, Bitmap thumb) {
		INewMessageViewHolder vh = controller.getViewHolder();
		if (vh == null || vh.getItemEditMessage() == null) return;
		// A thumbnail is drawn only through SCNewMessageController; for any other controller a
		// non-null thumbnail is ignored.
		if (thumb != null && controller instanceof SCNewMessageController) {
			((SCNewMessageController) controller).setRichMessageThumb(thumb);
		} else if (thumb == null) {
			// Compound drawables come as left, top, right, bottom; clearing only index 2 removes
			// the right drawable and keeps the other three.
			Drawable[] d = vh.getItemEditMessage().getCompoundDrawables();
			vh.getItemEditMessage().setCompoundDrawables(d[0], d[1], null, d[3]);
		}
	}

	@Override
	public void decorateContainerShare(INewMessageController controller) {
		INewMessageViewHolder vh = controller.getViewHolder();
		if (vh != null && vh.getItemContainerShare() != null)
			vh.getItemContainerShare().setVisibility(controller.getSendObject() != null && FacebookManager.isAvailable() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void decorateSendButton(INewMessageController controller) {
		INewMessageViewHolder vh = controller.getViewHolder();
		if (vh == null || vh.getItemButtonSend() == null) return;
		boolean hasText = vh.getItemEditMessage() != null && !StringUtil.isEmpty(vh.getItemEditMessage().getText().toString());
		// Send needs a recipient plus either non-empty text or an attachment; e.g. a contact with
		// empty text and no attachment leaves it disabled.
		vh.getItemButtonSend().setEnabled(controller.getData() != null && (hasText || controller.getSendObject() != null));
		// an attachment can go without text: send is offered at once
		if (controller.getSendObject() != null && vh.getItemButtonAttach() != null && controller instanceof SCNewMessageController)
			((SCNewMessageController) controller).showSendButton();
	}

	@Override
	public void decorateSmsCharCount(INewMessageController controller) {
		INewMessageViewHolder vh = controller.getViewHolder();
		if (vh == null) return;
		int length = vh.getItemEditMessage() == null ? 0 : vh.getItemEditMessage().length();
		// For SMS the field length over 160 is shown, e.g. 42 characters gives 42/160; otherwise
		// the counter is hidden.
		setText(vh.getItemTextSmsCharCount(), controller.isSms() ? length + "/160" : null);
	}

	@Override
	public void decoratePriceInfo(INewMessageController controller) {
		INewMessageViewHolder vh = controller.getViewHolder();
		if (vh == null || vh.getItemTextPrice() == null) return;
		SCMoneyAmount price = controller.getPriceInfo();
		// Shown only for an SMS with a known price, formatted by the sc_newmessage_price string
		// with the compact amount.
		setText(vh.getItemTextPrice(), controller.isSms() && price != null
				? vh.getItemTextPrice().getContext().getString(R.string.sc_newmessage_price, price.toCompactString()) : null);
	}

	/** Shows text, or hides the view for null. */
	private static void setText(TextView v, CharSequence text) {
		// A missing view is skipped, so callers pass getters straight in.
		if (v == null) return;
		v.setText(text);
		v.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}
}
