/*
 * Stand-in for Google Maps v1 (not served, and it would need a MapActivity and a key): a view
 * without map tiles that shows the point it is centred on and its zoom level as text.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MapView extends TextView {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private GeoPoint center;
	private int zoom = 1;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * Overlays added to this list are never drawn in this stub. The Maps v1 MapView draws them
	 * over its map tiles.
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Centres on the point (null: stays) at the zoom (-1: stays); MapController moves it so. */
	void show(final GeoPoint point, final int zoomLevel) {
		post(new Runnable() {
			@Override
			public void run() {
				if (point != null) center = point;
				if (zoomLevel >= 0) zoom = zoomLevel;
				setText((center != null ? center.toString() : "") + " (zoom " + zoom + ")");
			}
		});
	}
}
