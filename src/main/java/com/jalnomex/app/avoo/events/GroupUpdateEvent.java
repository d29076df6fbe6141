/*
 * Wraps a single SCFriendGroup in the SDK single-value event type so it can be posted on the event
 * bus.
 */
package com.jalnomex.app.avoo.events;

import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.eventbus.events.SCSingleValueEvent;

public class GroupUpdateEvent extends SCSingleValueEvent<SCFriendGroup> {
    public GroupUpdateEvent(SCFriendGroup value) {
        super(value);
    }


}
