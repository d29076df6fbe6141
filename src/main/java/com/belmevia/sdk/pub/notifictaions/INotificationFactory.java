/*
 * Builds the notification objects for a missed call and for a message, each with the user id and
 * the event source it concerns.
 */
package com.belmevia.sdk.pub.notifictaions;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCMessageActionType;

public interface INotificationFactory {
	SCMissedCallNotification createMissedCallNotification(String userid, SCEventSource source);

	SCMessageNotification createMessageNotification(String text, String userid, String line, String messageId,
			SCMessageActionType action, SCEventSource source);
}
