/*
 * Read-only contact name parts behind an IInterface, so that an implementation can be handed over
 * as a Binder.
 */
package com.belmevia.sdk.lib.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** A contact's name parts, as handed between processes. */
public interface IContactName extends IInterface {
	String getFirstName();

	String getLastName();

	String getNickName();

	String getCompany();

	String getDisplayName();

	/** The local side of an IContactName. */
	abstract class Stub extends Binder implements IContactName {
		@Override
		public IBinder asBinder() {
			// A local Stub is its own binder, so asBinder returns it unchanged.
			return this;
		}
	}
}
