/*
 * The Gson target for one search result. Field names match the JSON keys, and the nested Geometry
 * and Location classes mirror its geometry.location object.
 */
package com.belmevia.sdk.pub.richmessage.places.json.search;

/** One place of a nearby-places search: its name, vicinity and position (geometry.location). */
public class Results {
	/** Where a place is. */
	public static class Geometry {
		public Location location;
	}

	public static class Location {
		public double lat;
		public double lng;
	}

	/**
	 * Gson fills these fields through reflection; there are no setters.
	 */
	private String name;
	private String vicinity;
	private Geometry geometry;

	public String getName() {
		return name;
	}

	public String getVicinity() {
		return vicinity;
	}

	public Geometry getGeometry() {
		return geometry;
	}
}
