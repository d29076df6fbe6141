/*
 * Lets a share-location screen's location and places be read or replaced, and exposes the send
 * button and places list handlers so they can be called directly.
 */
package com.belmevia.sdk.pub.gui.sharelocation.controller;

import android.view.View;
import android.widget.AdapterView;

import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.richmessage.places.LocationAndPlaces;

/** Share my location or a place near it. */
public interface IShareLocationController extends IController<IShareLocationViewHolder> {
	LocationAndPlaces getData();

	void setData(LocationAndPlaces data);

	void onButtonSendClick(View v);

	void onListPlacesItemClick(AdapterView<?> parent, View view, int position, long id);
}
