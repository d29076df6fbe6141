/*
 * The kinds of notification INotifier can block, by key.
 */
package com.belmevia.sdk.pub.notifictaions;

public enum NotificationType {
	Message,
	MissedCall
}
