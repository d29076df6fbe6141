/*
 * Stand-in for Google Maps v1 (not served): moves a MapView, which shows its centre and zoom.
 */
package com.google.android.maps;

public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	/**
	 * This stub moves the centre at once, without the animation Maps v1 gives.
	 */
	public void animateTo(GeoPoint point) {
		view.show(point, -1);
	}

	public void setZoom(int zoomLevel) {
		view.show(null, zoomLevel);
	}
}
