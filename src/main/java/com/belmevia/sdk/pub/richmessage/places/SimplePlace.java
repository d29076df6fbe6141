/*
 * Flattens one search result into the four values shared about a place. create is the factory that
 * fills them from a result.
 */
package com.belmevia.sdk.pub.richmessage.places;

import com.belmevia.sdk.pub.richmessage.places.json.search.Results;

/** A place as it is shared: its name, vicinity and position. */
public class SimplePlace {
	public String name;
	public String vicinity;
	public double lat;
	public double lng;

	/** Null for a result without a name or position. */
	public static SimplePlace create(Results result) {
		// Checks each level of the chain before using it; vicinity may still be null.
		if (result == null || result.getName() == null || result.getGeometry() == null || result.getGeometry().location == null) return null;
		SimplePlace place = new SimplePlace();
		place.name = result.getName();
		place.vicinity = result.getVicinity();
		place.lat = result.getGeometry().location.lat;
		place.lng = result.getGeometry().location.lng;
		return place;
	}
}
