/*
 * Singleton that looks up a board event row by post id and writes an integer into its status
 * column.
 */
package com.belmevia.sdk.lib.dataprocessing.messages;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;

/** Writes a sent message's delivery status (2 delivered, 3 failed, 4 read, ...) to its board row. */
public class MessageDeliveryTracker {
	private static final MessageDeliveryTracker instance = new MessageDeliveryTracker();

	public static MessageDeliveryTracker getInstance() {
		return instance;
	}

	public boolean updateStatus(String postId, int status) {
		try {
			SCBoardEventData message = SCBoardEventData.dao().queryForId(postId);
			// Returns false when no row has that id, or when the lookup or update throws; the
			// exception is then only logged. Otherwise returns updateColumn's own result.
			if (message == null) return false;
			return message.getManager().updateColumn("status", status);
		} catch (Exception e) {
			Ln.w("fc_tmp", "MessageDeliveryTracker.updateStatus() - %s: %s", postId, e);
			return false;
		}
	}
}
