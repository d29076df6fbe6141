/*
 * Holds one value and pushes it to registered listeners. setData stores the value and notifies.
 * Subclasses that change a value in place call notifyDataChanged themselves. A new listener can
 * get the current value at once.
 */
package com.belmevia.sdk.lib.data.core;

import com.belmevia.sdk.pub.data.IDataChangedListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A value that tells its listeners when it changes. */
public class DataProvider<T> {
	/**
	 * Copy-on-write lets notifyDataChanged iterate while a callback adds or removes listeners.
	 */
	private final List<IDataChangedListener> listeners = new CopyOnWriteArrayList<IDataChangedListener>();
	private volatile T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
		notifyDataChanged();
	}

	public void addDataChangedListener(IDataChangedListener listener) {
		addDataChangedListener(listener, true);
	}

	/** @param notifyNow hand the listener the current value, if there is one, at once */
	public void addDataChangedListener(IDataChangedListener listener, boolean notifyNow) {
		// A listener already registered is not added twice, but with notifyNow it is still handed
		// the value again. A null value is never delivered here.
		if (!listeners.contains(listener)) listeners.add(listener);
		T current = data;
		if (notifyNow && current != null) listener.onDataChanged(current);
	}

	public void removeDataChangedListener(IDataChangedListener listener) {
		listeners.remove(listener);
	}

	protected void notifyDataChanged() {
		for (IDataChangedListener listener : listeners) {
			listener.onDataChanged(data);
		}
	}
}
