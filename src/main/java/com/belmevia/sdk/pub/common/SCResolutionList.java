/*
 * A camera's resolutions, able to find the entry with the fewest pixels.
 */
package com.belmevia.sdk.pub.common;

import java.util.ArrayList;

/** The resolutions a camera offers, in the camera's order. */
public class SCResolutionList extends ArrayList<SCResolution> {

	/** The index of the smallest resolution; 0 for an empty list. */
	public int getLowIdx() {
		int result = 0;
		for (int i = 1; i < size(); ++i) {
			// The strict comparison keeps the first of equal areas; e.g. 640x480, 320x240, 240x320
			// gives 1.
			if (get(i).width * get(i).height < get(result).width * get(result).height)
				result = i;
		}
		return result;
	}
}
