package com.belmevia.sdk.pub.richmessage.places;

import com.belmevia.sdk.pub.richmessage.places.json.search.Results;

/** A place as it is shared: its name and vicinity. */
public class SimplePlace {
	public String name;
	public String vicinity;

	/** Null for a result without a name. */
	public static SimplePlace create(Results result) {
		if (result == null || result.getName() == null) return null;
		SimplePlace place = new SimplePlace();
		place.name = result.getName();
		place.vicinity = result.getVicinity();
		return place;
	}
}
