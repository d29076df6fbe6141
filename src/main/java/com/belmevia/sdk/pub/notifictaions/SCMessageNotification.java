/*
 * Carries a message notification's data as public final fields, set once by the constructor and
 * never changed. The factory's createMessageNotification takes the same arguments.
 */
package com.belmevia.sdk.pub.notifictaions;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCMessageActionType;

/** A message to notify the user of. */
public class SCMessageNotification {
	public final String text;
	public final String userid;
	public final String line;
	public final String messageId;
	public final SCMessageActionType action;
	public final SCEventSource source;

	public SCMessageNotification(String text, String userid, String line, String messageId, SCMessageActionType action, SCEventSource source) {
		this.text = text;
		this.userid = userid;
		this.line = line;
		this.messageId = messageId;
		this.action = action;
		this.source = source;
	}
}
