/*
 * A process-wide singleton holding per-key selections with per-key observers. Each mutation
 * updates the map under the instance lock and then notifies outside it, so observers may call back
 * into the manager. Observers are notified only when the selection really changed.
 */
package com.belmevia.sdk.pub.util;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * The ids selected in the SDK's lists, by selection key. Observers of a key are told of each
 * change with the key as the argument.
 */
public class SCSelectionManager {
	private static final SCSelectionManager __instance = new SCSelectionManager();

	/**
	 * LinkedHashSets, so a selection keeps the order in which its ids were selected.
	 */
	private final Map<String, Set<String>> selections = new HashMap<String, Set<String>>();
	private final Map<String, KeyObservable> observables = new HashMap<String, KeyObservable>();

	public static SCSelectionManager instance() {
		return __instance;
	}

	/** A copy of the selection of key; empty when nothing is selected. */
	public synchronized Set<String> getSelection(String key) {
		Set<String> selection = selections.get(key);
		// Returns a copy, so callers can iterate or change it without holding the lock.
		return selection == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(selection);
	}

	public void setSelected(String key, String id, boolean selected) {
		synchronized (this) {
			Set<String> selection = selections.get(key);
			if (selection == null) selections.put(key, selection = new LinkedHashSet<String>());
			// add and remove report whether anything changed, so a repeated select or deselect
			// returns here and notifies nobody. Deselecting on a new key still creates an empty
			// set for it.
			if (selected ? !selection.add(id) : !selection.remove(id)) return;
		}
		observable(key).changed(key);
	}

	public void clear(String key) {
		synchronized (this) {
			// Clearing a key that has no set notifies nobody.
			if (selections.remove(key) == null) return;
		}
		observable(key).changed(key);
	}

	public void addObserver(String key, Observer observer) {
		observable(key).addObserver(observer);
	}

	public void removeObserver(String key, Observer observer) {
		observable(key).deleteObserver(observer);
	}

	/**
	 * Creates the observable on first use from either side, so observers may register before any
	 * selection exists.
	 */
	private synchronized KeyObservable observable(String key) {
		KeyObservable o = observables.get(key);
		if (o == null) observables.put(key, o = new KeyObservable());
		return o;
	}

	private static class KeyObservable extends Observable {
		void changed(String key) {
			// Observable notifies only after setChanged, so both calls are needed.
			setChanged();
			notifyObservers(key);
		}
	}
}
