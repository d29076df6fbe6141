/*
 * The Gson target for the search answer; results stays null when the JSON has no results array.
 */
package com.belmevia.sdk.pub.richmessage.places.json.search;

import java.util.List;

/** The answer of a nearby-places search. */
public class GooglePlacesResponse {
	private List<Results> results;

	public List<Results> getResults() {
		return results;
	}
}
