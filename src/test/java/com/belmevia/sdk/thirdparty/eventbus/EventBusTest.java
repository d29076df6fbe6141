/*
 * Checks the bus's dispatch by registering a Subscriber whose two private annotated callbacks
 * record each event's value. An event goes only to a callback whose parameter type matches, and
 * nothing arrives after unregister. Only the latest sticky event of a type reaches a subscriber
 * registered later. A MainThread callback posted from another thread runs only once the main
 * looper is idled, and it runs on that looper's thread.
 */
package com.belmevia.sdk.thirdparty.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCTypingEvent;
import com.jalnomex.app.avoo.events.OpenChatEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /**
     * received collects the values in delivery order; mainThreadCallback keeps the thread the
     * SCTypingEvent callback ran on, so a test can compare it with the main looper's thread.
     */
    static class Subscriber {
        final List<Object> received = new ArrayList<Object>();
        Thread mainThreadCallback;

        @SCEventCallback
        private void onEvent(OpenChatEvent evt) {
            received.add(evt.getValue());
        }

        @SCEventCallback(isSticky = true, threadMode = SCThreadMode.MainThread)
        private void onEvent(SCTypingEvent evt) {
            received.add(evt.getValue());
            mainThreadCallback = Thread.currentThread();
        }
    }

    private final EventBus bus = new EventBus();

    @Test
    public void privateCallbackGetsItsTypeOnlyUntilUnregistered() {
        Subscriber s = new Subscriber();
        bus.register(s);
        bus.post(new OpenChatEvent("u1"));
        // A String matches neither callback's parameter type, so it must add nothing to received.
        bus.post("not an event of a callback's type");
        assertEquals(List.of("u1"), s.received);

        bus.unregister(s);
        bus.post(new OpenChatEvent("u2"));
        // After unregister neither event type reaches s, so the list still holds only the first
        // value.
        bus.post(new SCTypingEvent("u3"));
        assertEquals(List.of("u1"), s.received);
    }

    @Test
    public void stickyEventReachesLaterSubscriber() {
        bus.postSticky(new SCTypingEvent("u1"));
        // The second sticky post replaces the first: registering afterwards delivers only u2, not
        // the history of both.
        bus.postSticky(new SCTypingEvent("u2"));
        Subscriber s = new Subscriber();
        bus.register(s);
        assertEquals(List.of("u2"), s.received);
    }

    @Test
    public void mainThreadCallbackRunsOnMainLooper() throws Exception {
        Subscriber s = new Subscriber();
        bus.register(s);
        Thread poster = new Thread(() -> bus.post(new SCTypingEvent("u1")));
        poster.start();
        poster.join();
        // Posted from another thread, the MainThread callback is only queued, so nothing is
        // received until the looper is idled on the next line.
        assertTrue(s.received.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("u1"), s.received);
        assertEquals(Looper.getMainLooper().getThread(), s.mainThreadCallback);
    }
}
