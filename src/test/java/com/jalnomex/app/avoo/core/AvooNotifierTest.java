package com.jalnomex.app.avoo.core;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belmevia.sdk.ChatUsers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's notifier as the SDK calls it for a message from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AvooNotifierTest {
    @Rule
    public final ChatUsers users = new ChatUsers();

    @Test
    public void aMessageWhileNoBoardIsShownIsNotifiedWithAnIntentThatOpensTheSendersChat() throws Exception {
        users.notifyWith(new AvooNotifier());
        ChatUsers.Friend ben = users.friend("Ben", "ben@test");
        ben.write("n1", "Ping");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitFor(() -> shadowOf(manager).size() == 1));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.jalnomex.app.avoo.ui.activities.MainActivity", intent.getComponent().getClassName());
        assertEquals(ben.id, intent.getStringExtra("avo_extra_nofification_message"));
        assertEquals("None", intent.getStringExtra("avo_extra_nofification_action"));
    }
}
