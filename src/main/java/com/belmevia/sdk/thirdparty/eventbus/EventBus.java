/*
 * A reflection-based publish/subscribe bus. register scans a subscriber's class chain for
 * annotated one-argument methods and adds one Subscription per method to a copy-on-write list.
 * post and unregister can therefore iterate while other threads register. Delivery matches on the
 * callback's parameter type, so a callback that takes a supertype receives every subclass event.
 * deliver either runs the callback on the posting thread or re-posts it to the main looper. Sticky
 * events persist across registrations and are replayed only to sticky callbacks.
 */
package com.belmevia.sdk.thirdparty.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers posted events to the {@link SCEventCallback} methods of the subscribed objects whose
 * parameter type the event is an instance of. A sticky event is kept per class and handed to
 * sticky callbacks that subscribe later.
 */
public class EventBus {

	// =========================================================================
	// Static
	// =========================================================================
	private static final EventBus defaultInstance = new EventBus();

	/**
	 * The shared bus. Subscribers and sticky events registered through it are visible to every
	 * caller of getDefault.
	 */
	public static EventBus getDefault() {
		return defaultInstance;
	}

	// =========================================================================
	// Members
	// =========================================================================
	private final List<Subscription> subscriptions = new CopyOnWriteArrayList<Subscription>();
	/**
	 * Holds one event per concrete class. A later postSticky of the same class replaces the
	 * earlier event, and a subclass gets its own entry.
	 */
	private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<Class<?>, Object>();
	/**
	 * Created lazily by mainHandler(), on whichever thread first needs it.
	 */
	private Handler mainHandler;

	// =========================================================================
	// Public
	// =========================================================================
	public void register(Object subscriber) {
		// Matching is by object identity, so registering the same object twice adds no duplicate
		// callbacks.
		if (isRegistered(subscriber))
			return;
		final List<Subscription> added = new ArrayList<Subscription>();
		// Walks up to the first java., javax. or android. class without scanning it, so callbacks
		// declared in app superclasses are found as well.
		for (Class<?> c = subscriber.getClass(); c != null && !isSystemClass(c); c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				final SCEventCallback callback = m.getAnnotation(SCEventCallback.class);
				// Annotated methods without exactly one parameter are skipped without any error.
				if (callback == null || m.getParameterTypes().length != 1)
					continue;
				// Makes private callbacks invocable by reflection.
				m.setAccessible(true);
				added.add(new Subscription(subscriber, m, callback));
			}
		}
		// A single addAll on a CopyOnWriteArrayList is atomic, so a concurrent post sees either
		// none or all of this subscriber's callbacks.
		subscriptions.addAll(added);
		// Sticky replay runs after the subscriptions are in the list, so a replay queued to the
		// main thread passes the contains check in deliver.
		for (Subscription s : added) {
			if (!s.callback.isSticky())
				continue;
			for (Object event : stickyEvents.values()) {
				// Matching uses isInstance, so a sticky callback that takes Object receives every
				// stored sticky event.
				if (s.method.getParameterTypes()[0].isInstance(event))
					deliver(s, event);
			}
		}
	}

	private boolean isRegistered(Object subscriber) {
		for (Subscription s : subscriptions) {
			if (s.subscriber == subscriber)
				return true;
		}
		return false;
	}

	/**
	 * Removing during iteration works here because the loop walks a snapshot of the copy-on-write
	 * list. Subscription has no equals, so remove matches the exact entry.
	 */
	public void unregister(Object subscriber) {
		for (Subscription s : subscriptions) {
			if (s.subscriber == subscriber)
				subscriptions.remove(s);
		}
	}

	/**
	 * Each matching subscription receives the event, in registration order. One subscriber with
	 * two matching callbacks gets it twice, and post(null) reaches nobody because isInstance(null)
	 * is false.
	 */
	public void post(Object event) {
		for (Subscription s : subscriptions) {
			if (s.method.getParameterTypes()[0].isInstance(event))
				deliver(s, event);
		}
	}

	public void postSticky(Object event) {
		// Stored before posting, so a subscriber that registers during this delivery still finds
		// the event.
		stickyEvents.put(event.getClass(), event);
		post(event);
	}

	// =========================================================================
	// Private
	// =========================================================================
	private void deliver(final Subscription s, final Object event) {
		// MainThread callbacks called from another thread are queued to the main looper. All other
		// callbacks, and MainThread callbacks already on the main thread, run synchronously on the
		// caller's thread.
		if (s.callback.threadMode() == SCThreadMode.MainThread && Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler().post(new Runnable() {
				@Override
				public void run() {
					// it may have unsubscribed while the event waited
					if (subscriptions.contains(s))
						invoke(s, event);
				}
			});
		} else {
			invoke(s, event);
		}
	}

	/** The platform's classes hold no callbacks, and reflecting on them may fail on a device. */
	private static boolean isSystemClass(Class<?> c) {
		final String name = c.getName();
		return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
	}

	/**
	 * Synchronized so that concurrent first calls create only one Handler.
	 */
	private synchronized Handler mainHandler() {
		if (mainHandler == null)
			mainHandler = new Handler(Looper.getMainLooper());
		return mainHandler;
	}

	private void invoke(Subscription s, Object event) {
		try {
			s.method.invoke(s.subscriber, event);
		} catch (InvocationTargetException e) {
			Ln.e("fc_error", "* * * Error: EventBus.invoke() - %s.%s failed: %s", s.subscriber.getClass().getName(), s.method.getName(), e.getCause());
			e.getCause().printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One annotated method of one subscriber object. A subscriber with three callbacks has three
	 * entries.
	 */
	private static class Subscription {
		final Object subscriber;
		final Method method;
		final SCEventCallback callback;

		Subscription(Object subscriber, Method method, SCEventCallback callback) {
			this.subscriber = subscriber;
			this.method = method;
			this.callback = callback;
		}
	}
}
