/*
 * Fetches nearby places and a place's address over HTTP. Each public call builds a path, get joins
 * it to the configured base URL and returns the body, and then Gson or JsonParser turns that body
 * into a typed answer. A missing body becomes an IOException.
 */
package com.belmevia.sdk.pub.richmessage.places;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.lib.util.extra.HttpHelper;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.richmessage.places.json.search.GooglePlacesResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * The client of the places web service, whose URL is the preference sc_places_url, else the
 * string resource of that name: BASE/nearbysearch/json?location=LAT,LNG&radius=M answers the
 * places near a point, BASE/details/json?reference=REF a place's address (result.formatted_address).
 */
public class GooglePlaces {

	/** The places within radius metres of the point. */
	public static GooglePlacesResponse getPlaces(double lat, double lng, int radius) throws IOException {
		// lat and lng are appended with Double's toString and are not URL-encoded. For example,
		// 52.5, 13.4 and 500 give location=52.5,13.4&radius=500.
		return new Gson().fromJson(get("/nearbysearch/json?location=" + lat + "," + lng + "&radius=" + radius), GooglePlacesResponse.class);
	}

	/** The address of the place with that reference. */
	public static String getAddressByReference(String reference) throws IOException {
		String json = get("/details/json?reference=" + URLEncoder.encode(reference, "UTF-8"));
		// A reply without result or formatted_address ends in a runtime exception rather than an
		// IOException.
		return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("result").get("formatted_address").getAsString();
	}

	private static String get(String path) throws IOException {
		// The preference overrides the bundled resource and is read on every call, so a changed
		// URL takes effect on the next request.
		String base = SdkPreferences.instance().getString("sc_places_url", C2CallSdk.context().getString(R.string.sc_places_url));
		String body = HttpHelper.getString(base + path);
		if (body == null) throw new IOException("no answer: " + base + path);
		return body;
	}
}
