package com.belmevia.sdk.pub.richmessage.places.json.search;

/** One place of a nearby-places search. */
public class Results {
	private String name;
	private String vicinity;

	public String getName() {
		return name;
	}

	public String getVicinity() {
		return vicinity;
	}
}
