/*
 * A single callback that receives the new data after a change.
 */
package com.belmevia.sdk.pub.data;

/** Told when the data a manager holds has changed; data is the new value. */
public interface IDataChangedListener {
	void onDataChanged(Object data);
}
