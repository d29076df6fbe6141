/*
 * Posts and clears message and missed-call notifications, and holds back types while they are
 * blocked under a key. The factory it gives builds the objects its post methods take.
 */
package com.belmevia.sdk.pub.notifictaions;

import android.content.Context;

import java.util.EnumSet;

/** Shows the SDK's notifications. */
public interface INotifier {
	INotificationFactory getNotificationFactory();

	void onMessageNotification(Context context, SCMessageNotification notification);

	void onMissedCallNotification(Context context, SCMissedCallNotification notification);

	void clearNotifications(Context context);

	/** Holds back notifications of the types under the key, until it is unblocked. */
	void blockNotications(String key, EnumSet<NotificationType> types);

	void unblockNotifications(String key);

	boolean isBlocked(NotificationType type);

	/** The id of the notification posted under the key. */
	int getNotificationId(String key);
}
