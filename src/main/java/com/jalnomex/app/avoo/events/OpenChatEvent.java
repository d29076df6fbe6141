/*
 * Wraps a user id string in the SDK single-value event so it can be posted on the event bus.
 */
package com.jalnomex.app.avoo.events;

import com.belmevia.sdk.pub.eventbus.events.SCSingleValueEvent;

public class OpenChatEvent extends SCSingleValueEvent<String> {

    /**
     * Constructor
     *
     * @param userid The userid
     */
    public OpenChatEvent(String userid) {
        super(userid);
    }
}
