/*
 * Carries the details a new user signs up with, as the XML body of the registration and as a
 * Parcelable passed between Android components. All fields except the device id are fixed at
 * construction; the device id can be filled in later, before toXml is called. Escaping and the
 * dropping of null values come from SCProfile.appendElement.
 */
package com.belmevia.sdk.pub.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a new user registers with. Its XML (the xmlobject of CMD_USERREGISTRATION):
 * &lt;Registration&gt;&lt;FirstName&gt;…&lt;/FirstName&gt;&lt;LastName&gt;…&lt;/LastName&gt;&lt;Country&gt;…&lt;/Country&gt;
 * &lt;Email&gt;…&lt;/Email&gt;&lt;Password&gt;…&lt;/Password&gt;&lt;DeviceId&gt;…&lt;/DeviceId&gt;&lt;/Registration&gt;;
 * null values are left out.
 */
public class SCRegistrationData implements Parcelable {
	private final String firstName;
	private final String lastName;
	private final String country;
	private final String email;
	private final String password;
	/**
	 * Not final, so setDeviceId can supply it after construction.
	 */
	private String deviceId;

	public SCRegistrationData(String firstName, String lastName, String country, String email, String password, String deviceId) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.country = country;
		this.email = email;
		this.password = password;
		this.deviceId = deviceId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String toXml() {
		final StringBuilder sb = new StringBuilder("<Registration>");
		SCProfile.appendElement(sb, "FirstName", firstName);
		SCProfile.appendElement(sb, "LastName", lastName);
		SCProfile.appendElement(sb, "Country", country);
		SCProfile.appendElement(sb, "Email", email);
		SCProfile.appendElement(sb, "Password", password);
		SCProfile.appendElement(sb, "DeviceId", deviceId);
		return sb.append("</Registration>").toString();
	}

	// =========================================================================
	// Parcelable
	// =========================================================================
	@Override
	public int describeContents() {
		// No file descriptors are written, so the flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the constructor's parameter order, because createFromParcel
		// passes the reads straight into it.
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(country);
		dest.writeString(email);
		dest.writeString(password);
		dest.writeString(deviceId);
	}

	public static final Parcelable.Creator<SCRegistrationData> CREATOR = new Parcelable.Creator<SCRegistrationData>() {
		@Override
		public SCRegistrationData createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the six reads arrive in the order
			// writeToParcel wrote them.
			return new SCRegistrationData(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
		}

		@Override
		public SCRegistrationData[] newArray(int size) {
			return new SCRegistrationData[size];
		}
	};
}
