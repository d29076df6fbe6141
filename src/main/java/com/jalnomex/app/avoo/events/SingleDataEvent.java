/*
 * Adds no members; it gives app events an app-side type over the SDK's single-value event.
 */
package com.jalnomex.app.avoo.events;

import com.belmevia.sdk.pub.eventbus.events.SCSingleValueEvent;

/**
 * An app event that carries one value.
 */
public class SingleDataEvent<T> extends SCSingleValueEvent<T> {
    public SingleDataEvent(T data) {
        super(data);
    }
}
