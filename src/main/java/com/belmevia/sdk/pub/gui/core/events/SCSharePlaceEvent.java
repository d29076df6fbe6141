/*
 * Flattens the SimplePlace into the Parcel field by field after the type: name, vicinity, lat,
 * then lng. The Parcel constructor rebuilds a new SimplePlace in exactly that order.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;

import com.belmevia.sdk.pub.richmessage.places.SimplePlace;

/** A place near the user chosen to be shared. */
public class SCSharePlaceEvent extends SCBaseControllerEvent {
	private final SimplePlace place;

	public SCSharePlaceEvent(SimplePlace place) {
		super(SCControllerEventType.SharePlace);
		this.place = place;
	}

	private SCSharePlaceEvent(Parcel in) {
		super(in);
		// A fresh SimplePlace, so the receiver gets a copy rather than the sender's object.
		place = new SimplePlace();
		place.name = in.readString();
		place.vicinity = in.readString();
		place.lat = in.readDouble();
		place.lng = in.readDouble();
	}

	public SimplePlace getLocation() {
		return place;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(place.name);
		dest.writeString(place.vicinity);
		// Any field added here must be read at the same position in the Parcel constructor.
		dest.writeDouble(place.lat);
		dest.writeDouble(place.lng);
	}

	public static final Creator<SCSharePlaceEvent> CREATOR = new Creator<SCSharePlaceEvent>() {
		@Override
		public SCSharePlaceEvent createFromParcel(Parcel in) {
			return new SCSharePlaceEvent(in);
		}

		@Override
		public SCSharePlaceEvent[] newArray(int size) {
			return new SCSharePlaceEvent[size];
		}
	};
}
