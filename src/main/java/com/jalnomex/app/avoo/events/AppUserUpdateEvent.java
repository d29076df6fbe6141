/*
 * Marker event with no fields or methods; only its type matters.
 */
package com.jalnomex.app.avoo.events;

public class AppUserUpdateEvent {
}
