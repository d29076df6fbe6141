/*
 * Contract between the new-message screen, its decorator and its views: the controller holds the
 * recipient, an optional attachment and the SMS and secure flags, and receives the screen's edit,
 * touch and button events, while the decorator reads this state back to redraw.
 */
package com.belmevia.sdk.pub.gui.newmessage.controller;

import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.belmevia.sdk.pub.common.SCMoneyAmount;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;

/** Composes and sends one message (text, SMS or attachment) to one contact. */
public interface INewMessageController extends IController<INewMessageViewHolder> {
	boolean isSecureMessage();

	void enableSecureMessage(boolean enableSecure);

	/** The price of one SMS to the contact; null when it is no SMS or the price is not known yet. */
	SCMoneyAmount getPriceInfo();

	void setSendObject(SCBaseRichMessageSendObject sendObject);

	/**
	 * A non-null value counts as an attachment: SCNewMessageDecorator then enables send without
	 * text and may show the share container.
	 */
	SCBaseRichMessageSendObject getSendObject();

	void setData(SCFriendData contact);

	/**
	 * Null means no recipient; the decorator then keeps send disabled and hides the name.
	 */
	SCFriendData getData();

	void onEmptyDataSet();

	void onTextMessageChanged(Editable editable);

	boolean onEditMessageTouch(View view, MotionEvent event);

	void onButtonSendClicked(View view);

	void clearAttachment();

	void onButtonAttachClicked(View view);

	boolean isSms();

	void onCheckedChangedSecure(CompoundButton button);

	void onButtonChangeContactClicked(View view);
}
