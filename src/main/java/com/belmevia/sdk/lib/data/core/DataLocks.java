/*
 * Keeps one shared pair of SimpleLock objects, a main and a secondary lock, both created with
 * false. resetLocks sets both back to false.
 */
package com.belmevia.sdk.lib.data.core;

import com.belmevia.sdk.pub.util.SimpleLock;

public class DataLocks {
	private static final DataLocks _instance = new DataLocks();
	
	public static final DataLocks getInstance() {
		return _instance;
	}
	
	private final SimpleLock mainLock = new SimpleLock(false);
	private final SimpleLock secondaryLock = new SimpleLock(false);
	
	public SimpleLock getMainLock() {
		return mainLock;
	}
	
	public SimpleLock getSecondaryLock() {
		return secondaryLock;
	}
	
	public void resetLocks() {
		mainLock.setValue(false);
		secondaryLock.setValue(false);
	}
	

}
