/*
 * Carries a notification's message, type, user and message ids, action type and event source, and
 * can cross process boundaries as a Parcelable. writeToParcel and readFromParcel must keep the
 * same field order, because a Parcel is read back by position. CREATOR rebuilds instances through
 * the Parcel constructor.
 */
package com.belmevia.sdk.lib.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCMessageActionType;

public class BaseNotification implements Parcelable {
	private SCEventSource _source;
	private String _message;
	private String _messageType;
	private String _uid;
	private String _mid;
	private SCMessageActionType _actionType;

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<BaseNotification> CREATOR = new Parcelable.Creator<BaseNotification>() {
		@Override
		public BaseNotification createFromParcel(Parcel pParcel) {
			return new BaseNotification(pParcel);
		}

		@Override
		public BaseNotification[] newArray(int size) {
			return new BaseNotification[size];
		}
	};

	public BaseNotification(SCEventSource pSource) {
		_source = pSource;
	}

	public BaseNotification(Parcel pParcel){
		this.readFromParcel(pParcel);
	}

	public void setSource(SCEventSource pValue) {
		_source = pValue;
	}

	public SCEventSource getSource() {
		return _source;
	}

	public String getMessage() {
		return _message;
	}

	public void setMessage(String pValue) {
		_message = pValue;
	}

	/**
	 * Returns the raw message with no formatting applied.
	 */
	public String getDisplayMessage() {
		return _message;
	}

	public String getMessageType() {
		return _messageType;
	}

	public void setMessageType(String pValue) {
		_messageType = pValue;
	}

	public String getUid() {
		return _uid;
	}

	public void setUid(String pValue) {
		_uid = pValue;
	}

	public String getMid() {
		return _mid;
	}

	public void SetMid(String pValue) {
		_mid = pValue;
	}

	public SCMessageActionType getActionType() {
		return _actionType;
	}

	public void setActionType(SCMessageActionType actionType) {
		_actionType = actionType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_message);
		dest.writeString(_messageType);
		dest.writeString(_uid);
		dest.writeString(_mid);
		// A null action type is written as None's value, so an int is always present. Reading it
		// back gives whatever SCMessageActionType.create returns for that value, not null.
		dest.writeInt(_actionType != null ? _actionType.value() : SCMessageActionType.None.value());
		// The source is written last as a Serializable, so it goes through Java serialization and
		// readFromParcel reads it back with a cast.
		dest.writeSerializable(_source);

	}

	protected void readFromParcel(Parcel source){
		_message = source.readString();
		_messageType = source.readString();
		_uid = source.readString();
		_mid = source.readString();
		_actionType = SCMessageActionType.create(source.readInt());
		_source = (SCEventSource) source.readSerializable();
	}

}
