/*
 * Lists the views a share-location controller works with, each fetched by its own getter; the
 * overlay draws my location on the map.
 */
package com.belmevia.sdk.pub.gui.sharelocation.controller;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

/** Share my location: the map with my location on it, the address, send, and the places nearby. */
public interface IShareLocationViewHolder {
	MapView getItemMap();

	MyLocationOverlay getLocationOverlay();

	TextView getItemTextAddress();

	View getItemButtonSend();

	ListView getItemListPlaces();
}
