/*
 * A capped FIFO whose methods all lock the queue itself.
 */
package com.belmevia.sdk.lib.util.storage;

import java.util.ArrayDeque;

/** A thread-safe queue of at most capacity elements: adding to a full one drops the oldest. */
public class BoundedQueue<T> {
	private final ArrayDeque<T> elements = new ArrayDeque<T>();
	private final int capacity;

	public BoundedQueue(int capacity) {
		this.capacity = capacity;
	}

	public synchronized void add(T element) {
		// With capacity 2, adding a, b and c leaves b and c; a capacity of 0 still keeps the
		// newest element.
		if (elements.size() >= capacity) elements.poll();
		// ArrayDeque rejects null, so adding a null element throws.
		elements.add(element);
	}

	/** The oldest element, taken out; null when empty. */
	public synchronized T poll() {
		return elements.poll();
	}

	public synchronized int size() {
		return elements.size();
	}

	public synchronized boolean isEmpty() {
		return elements.isEmpty();
	}
}
