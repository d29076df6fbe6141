/*
 * Keeps the SDK's chat input but replaces its after-send step with an empty one, so a successful
 * send leaves the controller and its screen as they are. Everything else, including the send
 * itself, is the parent's.
 */
package com.jalnomex.app.avoo.data.newmessage;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.newmessage.controller.SCNewMessageController;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;

/**
 * The chat input under a conversation. It stays open after a send, ready for the next message.
 */
public class NewMessageController extends SCNewMessageController {

    public NewMessageController(View view, SCViewDescription vd, IControllerRequestListener listener, SCFriendData data) {
        super(view, vd, listener, data);
    }

    /**
     * The SDK closes its new-message screen here; the conversation stays. The caller clears the
     * input.
     */
    @Override
    protected void onMessageSuccessfullySent(String message, SCBaseRichMessageSendObject sendObject) {
    }
}
