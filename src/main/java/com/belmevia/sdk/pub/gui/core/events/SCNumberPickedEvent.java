/*
 * Adds the picked id after the base type in the Parcel. The private Parcel constructor reads in
 * the same order that writeToParcel writes: the type first, then the id.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;

/** A contact or number picked as a message's recipient: its id. */
public class SCNumberPickedEvent extends SCBaseControllerEvent {
	private final String id;

	public SCNumberPickedEvent(String id) {
		super(SCControllerEventType.NumberPicked);
		this.id = id;
	}

	private SCNumberPickedEvent(Parcel in) {
		super(in);
		// Runs after super(in) has consumed the type string, so this read gets the id.
		id = in.readString();
	}

	public String getId() {
		return id;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(id);
	}

	public static final Creator<SCNumberPickedEvent> CREATOR = new Creator<SCNumberPickedEvent>() {
		@Override
		public SCNumberPickedEvent createFromParcel(Parcel in) {
			return new SCNumberPickedEvent(in);
		}

		@Override
		public SCNumberPickedEvent[] newArray(int size) {
			return new SCNumberPickedEvent[size];
		}
	};
}
