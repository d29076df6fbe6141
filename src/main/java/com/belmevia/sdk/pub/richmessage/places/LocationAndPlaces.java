/*
 * A plain holder that bundles a location fix, the addresses found for it and the nearby-places
 * answer. Its public fields start out null.
 */
package com.belmevia.sdk.pub.richmessage.places;

import android.location.Address;
import android.location.Location;

import com.belmevia.sdk.pub.richmessage.places.json.search.GooglePlacesResponse;

import java.util.List;

/** A location fix with its addresses and the places near it. */
public class LocationAndPlaces {
	public Location location;
	public GooglePlacesResponse places;
	public List<Address> addresses;
}
