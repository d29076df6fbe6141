/*
 * Stand-in for the native VP8 video frames (not loaded here): only their buffer pool, which stays
 * empty without the library.
 */
package com.belmevia.lib.video;

import com.actai.util.ByteArrayDepot;

public class VP8Frame {
	private static final ByteArrayDepot depot = new ByteArrayDepot();

	public static ByteArrayDepot getByteArrayDepot() {
		return depot;
	}
}
