/*
 * Finds the map, address text, send button and places list by their view-description indices when
 * built. It makes a my-location overlay for the map only if a map is found, and the getters return
 * these fixed references.
 */
package com.belmevia.sdk.pub.gui.sharelocation.controller;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

/** Share my location; the overlay of my location is made for the map. */
public class SCShareLocationViewHolder extends SCBaseViewHolder implements IShareLocationViewHolder {
	/**
	 * Indices the view description uses to find this screen's views.
	 */
	public static final int VD_MAP = nextVdIndex();
	public static final int VD_TEXT_ADDRESS = nextVdIndex();
	public static final int VD_BUTTON_SEND = nextVdIndex();
	public static final int VD_LIST_PLACES = nextVdIndex();

	private final MapView map;
	private final MyLocationOverlay locationOverlay;
	private final TextView textAddress;
	private final View buttonSend;
	private final ListView listPlaces;

	public SCShareLocationViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		// A cast of a null view stays null; a view of another type throws.
		map = (MapView) vd.getView(view, VD_MAP);
		// Null when the layout has no map, so callers must check getLocationOverlay before using
		// it.
		locationOverlay = map == null ? null : new MyLocationOverlay(view.getContext(), map);
		textAddress = (TextView) vd.getView(view, VD_TEXT_ADDRESS);
		buttonSend = vd.getView(view, VD_BUTTON_SEND);
		listPlaces = (ListView) vd.getView(view, VD_LIST_PLACES);
	}

	@Override
	public MapView getItemMap() {
		return map;
	}

	@Override
	public MyLocationOverlay getLocationOverlay() {
		return locationOverlay;
	}

	@Override
	public TextView getItemTextAddress() {
		return textAddress;
	}

	@Override
	public View getItemButtonSend() {
		return buttonSend;
	}

	@Override
	public ListView getItemListPlaces() {
		return listPlaces;
	}
}
