/*
 * Carries only its type, written to a Parcel as the enum constant's name and read back with
 * valueOf. Subclasses call super first in both writeToParcel and their Parcel constructor, so the
 * type string always comes before their own fields. Each subclass declares its own CREATOR, since
 * this one always builds the base class.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event a controller fires to its listener. It is Parcelable, since a screen that nobody
 * listens to returns it as its result (extra fc_extra_data_controller_event).
 */
public class SCBaseControllerEvent implements Parcelable {
	private final SCControllerEventType eventType;

	public SCBaseControllerEvent(SCControllerEventType eventType) {
		this.eventType = eventType;
	}

	protected SCBaseControllerEvent(Parcel in) {
		// valueOf throws for a name that no constant has, such as one written before a constant
		// was renamed.
		this(SCControllerEventType.valueOf(in.readString()));
	}

	public SCControllerEventType getEventType() {
		return eventType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(eventType.name());
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + eventType + "]";
	}

	public static final Creator<SCBaseControllerEvent> CREATOR = new Creator<SCBaseControllerEvent>() {
		@Override
		public SCBaseControllerEvent createFromParcel(Parcel in) {
			return new SCBaseControllerEvent(in);
		}

		@Override
		public SCBaseControllerEvent[] newArray(int size) {
			return new SCBaseControllerEvent[size];
		}
	};
}
