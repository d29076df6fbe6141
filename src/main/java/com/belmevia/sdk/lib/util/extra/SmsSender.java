/*
 * Posts a text through SCCoreFacade under a fresh random id, then polls the stored message with
 * that id until the backend sets its status, and maps that status to a result code.
 */
package com.belmevia.sdk.lib.util.extra;

import android.app.Activity;
import android.os.Handler;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;

import java.util.UUID;

/**
 * Sends an SMS through the backend, which charges it to the user's credit, and waits for its
 * answer. Call it off the main thread.
 */
public class SmsSender {
	private static final long TIMEOUT_MS = 10000L;

	/**
	 * @param price the price the user was shown
	 * @return 0 sent, 1 credit too low, 100 not sent (no attachment goes by SMS)
	 */
	public static int send(Activity activity, Handler handler, String to, String xcallerId, String text, SCBaseRichMessageSendObject sendObject, double price) {
		Ln.d("fc_tmp", "SmsSender.send() - to: %s, price: %f", to, price);
		// The id ties the sent message to the row polled below.
		String postid = UUID.randomUUID().toString();
		// A rich-message object is refused before anything is sent.
		if (sendObject != null || !SCCoreFacade.instance().sendMessage(postid, to, xcallerId, text)) return 100;
		// the backend's answer sets the stored message's status: 2 sent, 5 credit too low, 3 or 6 failed
		try {
			// 100 polls of 100 ms give about ten seconds plus query time; a row that is not stored
			// yet reads as status 0 and keeps the wait going.
			for (long waited = 0; waited < TIMEOUT_MS; waited += 100) {
				SCBoardEventData message = SCBoardEventData.dao().queryForId(postid);
				int status = message == null ? 0 : message.getStatus();
				if (status == 2) return 0;
				if (status == 5) return 1;
				if (status != 0) return 100;
				Thread.sleep(100);
			}
		} catch (Exception e) {
			// A failed query or an interrupted sleep lands here, and the method returns 100.
			Ln.w("fc_tmp", "SmsSender.send() - %s", e);
		}
		return 100;
	}
}
