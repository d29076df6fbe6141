/*
 * Lets the new-message controller redraw its screen either wholly, through decorate(), or one part
 * at a time after a single change, such as a keystroke or a new attachment.
 */
package com.belmevia.sdk.pub.gui.newmessage.decorator;

import android.graphics.Bitmap;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageController;

/** Shows a new message's state: decorate() does it all, the other methods one part each. */
public interface INewMessageDecorator extends IDecorator<INewMessageController> {
	/** Shows the attachment's thumbnail; null removes it. */
	void decorateRichMessageThumb(INewMessageController controller, Bitmap thumb);

	void decorateContainerShare(INewMessageController controller);

	void decorateSendButton(INewMessageController controller);

	void decorateSmsCharCount(INewMessageController controller);

	void decoratePriceInfo(INewMessageController controller);
}
