/*
 * Only the activity travels with it; which consumer took the back press is not part of this event.
 */
package com.jalnomex.app.avoo.events;

import android.app.Activity;

/**
 * Posted by the main screen when back is pressed while a consumer has taken the back press; carries
 * the activity.
 */
public class BackPressedEvent extends SingleDataEvent<Activity> {
    public BackPressedEvent(Activity activity) {
        super(activity);
    }
}
