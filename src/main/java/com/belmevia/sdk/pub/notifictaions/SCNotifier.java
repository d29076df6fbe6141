/*
 * Turns message and missed-call events into system notifications. The notifier is also its own
 * factory: the create methods build the event objects, and each on…Notification method checks the
 * block table, resolves the sender's display name and hands everything to post. post keys each
 * notification by its kind and the user id. The block table maps a blocker's key to the types that
 * key suppresses. A type stays blocked for everyone while any entry holds it, until
 * unblockNotifications removes that entry.
 */
package com.belmevia.sdk.pub.notifictaions;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCMessageActionType;

import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Posts a message or missed-call notification that opens the app. */
public class SCNotifier implements INotifier, INotificationFactory {
	/**
	 * Keyed by whoever blocked, so several blocks can stand at once. A ConcurrentHashMap lets
	 * isBlocked iterate while another thread blocks or unblocks.
	 */
	private final Map<String, EnumSet<NotificationType>> blocked = new ConcurrentHashMap<String, EnumSet<NotificationType>>();

	@Override
	public INotificationFactory getNotificationFactory() {
		return this;
	}

	@Override
	public SCMissedCallNotification createMissedCallNotification(String userid, SCEventSource source) {
		return new SCMissedCallNotification(userid, source);
	}

	@Override
	public SCMessageNotification createMessageNotification(String text, String userid, String line, String messageId,
			SCMessageActionType action, SCEventSource source) {
		return new SCMessageNotification(text, userid, line, messageId, action, source);
	}

	@Override
	public void onMessageNotification(Context context, SCMessageNotification n) {
		if (isBlocked(NotificationType.Message)) return;
		// With the key "message:USERID", a newer message from the same user gets the same id and
		// replaces the earlier notification instead of adding a second one.
		post(context, "message:" + n.userid, android.R.drawable.stat_notify_chat, displayName(n.userid), n.text, onCreateMessageIntent(context, n));
	}

	/** What a tap on a message's notification opens: the app. */
	protected Intent onCreateMessageIntent(Context context, SCMessageNotification n) {
		return launchIntent(context);
	}

	@Override
	public void onMissedCallNotification(Context context, SCMissedCallNotification n) {
		if (isBlocked(NotificationType.MissedCall)) return;
		// Carries no text and always opens the launch intent. Its key prefix differs from the
		// message prefix, so a missed call and a message from one user show as two notifications.
		post(context, "missedcall:" + n.userid, android.R.drawable.stat_notify_missed_call, displayName(n.userid), null, launchIntent(context));
	}

	protected static Intent launchIntent(Context context) {
		// Null when the package has no launcher activity; post then sets no content intent.
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	protected static String displayName(String userid) {
		ConnectionManager cm = ConnectionManager.instance();
		// Falls back to the raw user id while the connection manager or its providers are not set
		// up.
		return cm == null || cm.getProviders() == null ? userid : cm.getProviders().resolveDisplayName(userid);
	}

	/** Posts the notification under the key; a tap opens intent (none for null). */
	@SuppressWarnings("deprecation")
	protected void post(Context context, String key, int icon, String title, String text, Intent intent) {
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true);
		// one PendingIntent per key, so each keeps its own intent's extras
		if (intent != null)
			builder.setContentIntent(PendingIntent.getActivity(context, getNotificationId(key), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		// Uses the same id as the PendingIntent's request code, so posting again under one key
		// replaces both the notification and its intent's extras.
		manager(context).notify(getNotificationId(key), builder.build());
	}

	private static NotificationManager manager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void clearNotifications(Context context) {
		// Cancels every notification of the app, not only the ones this notifier posted.
		manager(context).cancelAll();
	}

	@Override
	public void blockNotications(String key, EnumSet<NotificationType> types) {
		// Replaces any earlier set under the same key; the set is stored as given.
		blocked.put(key, types);
	}

	@Override
	public void unblockNotifications(String key) {
		blocked.remove(key);
	}

	@Override
	public boolean isBlocked(NotificationType type) {
		// A type is blocked if any key's set contains it. For example, {"chat": {Message}} blocks
		// messages but not missed calls.
		for (EnumSet<NotificationType> types : blocked.values()) {
			if (types.contains(type)) return true;
		}
		return false;
	}

	@Override
	public int getNotificationId(String key) {
		// Equal keys always give equal ids, which is what lets a later post replace an earlier
		// one.
		return key.hashCode();
	}
}
