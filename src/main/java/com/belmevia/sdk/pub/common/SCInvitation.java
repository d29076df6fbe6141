/*
 * Parcels as nothing: writeToParcel writes no data and CREATOR builds a fresh instance without
 * reading any, so any field added must be written and read in the same order in both.
 */
package com.belmevia.sdk.pub.common;

import android.os.Parcel;
import android.os.Parcelable;

/** An invitation to pass to the invite screen; it carries nothing of its own yet. */
public class SCInvitation implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<SCInvitation> CREATOR = new Parcelable.Creator<SCInvitation>() {
		@Override
		public SCInvitation createFromParcel(Parcel in) {
			return new SCInvitation();
		}

		@Override
		public SCInvitation[] newArray(int size) {
			return new SCInvitation[size];
		}
	};
}
