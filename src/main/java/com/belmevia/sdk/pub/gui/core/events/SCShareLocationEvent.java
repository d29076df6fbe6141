/*
 * Keeps the location and only the first of the addresses, or a null address when the list is null
 * or empty. Both values are Parcelable and written after the type, location then address, and the
 * Parcel constructor reads them in that same order.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.location.Address;
import android.location.Location;
import android.os.Parcel;

import com.belmevia.sdk.pub.richmessage.places.LocationAndPlaces;

/** The user's location chosen to be shared, with its address. */
public class SCShareLocationEvent extends SCBaseControllerEvent {
	private final Location location;
	private final Address address;

	public SCShareLocationEvent(LocationAndPlaces data) {
		super(SCControllerEventType.ShareLocation);
		location = data.location;
		// For example, three addresses keep the first one, while an empty list gives null.
		address = data.addresses == null || data.addresses.isEmpty() ? null : data.addresses.get(0);
	}

	private SCShareLocationEvent(Parcel in) {
		super(in);
		// Each read uses the framework class's loader to match writeParcelable, and yields null
		// where null was written.
		location = in.readParcelable(Location.class.getClassLoader());
		address = in.readParcelable(Address.class.getClassLoader());
	}

	public Location getLocation() {
		return location;
	}

	public Address getAddress() {
		return address;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(location, flags);
		dest.writeParcelable(address, flags);
	}

	public static final Creator<SCShareLocationEvent> CREATOR = new Creator<SCShareLocationEvent>() {
		@Override
		public SCShareLocationEvent createFromParcel(Parcel in) {
			return new SCShareLocationEvent(in);
		}

		@Override
		public SCShareLocationEvent[] newArray(int size) {
			return new SCShareLocationEvent[size];
		}
	};
}
