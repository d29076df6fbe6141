/*
 * Stand-in for the SIP stack's byte-array pool (not served): arrays handed back are kept for reuse
 * until clear().
 */
package com.actai.util;

import java.util.ArrayDeque;

public class ByteArrayDepot {
	private static final ByteArrayDepot instance = new ByteArrayDepot();
	private final ArrayDeque<byte[]> free = new ArrayDeque<byte[]>();

	public static ByteArrayDepot instance() {
		return instance;
	}

	public synchronized void clear() {
		free.clear();
	}
}
