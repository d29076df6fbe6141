/*
 * A monitor-guarded flag: setValue changes it and wakes all waiters. waitFor loops until it sees
 * the expected value, so a spurious wakeup, or a value that flips back before the waiter runs,
 * makes it wait again.
 */
package com.belmevia.sdk.pub.util;

/** A boolean that threads can wait on. A timeout of 0 waits for ever. */
public class SimpleLock {
	private boolean value;

	public SimpleLock() {
		this(false);
	}

	public SimpleLock(boolean value) {
		this.value = value;
	}

	public synchronized void setValue(boolean value) {
		this.value = value;
		notifyAll();
	}

	/** @return true if the value became true, false on timeout or interrupt */
	public boolean waitUntilTrue(long timeoutMs) {
		return waitFor(true, timeoutMs);
	}

	/** @return true if the value became false, false on timeout or interrupt */
	public boolean waitUntilFalse(long timeoutMs) {
		return waitFor(false, timeoutMs);
	}

	private synchronized boolean waitFor(boolean expected, long timeoutMs) {
		// The deadline is computed once, so each wakeup waits only for the remaining time. For
		// example, with a timeout of 1000 and a wakeup after 300, it waits about 700 more.
		final long end = System.currentTimeMillis() + timeoutMs;
		try {
			while (value != expected) {
				if (timeoutMs == 0) {
					wait();
				} else {
					long left = end - System.currentTimeMillis();
					if (left <= 0) return false;
					wait(left);
				}
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
			return false;
		}
		return true;
	}
}
