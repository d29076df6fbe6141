/*
 * Stand-in for Google Maps v1 (not served): follows the device's location through LocationManager
 * (GPS and network) from enableMyLocation to disableMyLocation, keeping the last fix; runs the
 * first-fix tasks on a thread of their own once one is there.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {
	private final LocationManager manager;
	private final List<Runnable> firstFixTasks = new ArrayList<Runnable>();
	private volatile Location lastFix;

	/**
	 * This stub ignores the MapView and draws nothing. In Maps v1 the overlay draws the current
	 * position on that map.
	 */
	public MyLocationOverlay(Context context, MapView mapView) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean enableMyLocation() {
		boolean enabled = false;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (!manager.isProviderEnabled(provider)) continue;
				manager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
				Location known = manager.getLastKnownLocation(provider);
				if (known != null && lastFix == null) onLocationChanged(known);
				enabled = true;
			} catch (SecurityException | IllegalArgumentException e) {
				// no such provider, or no permission for it
			}
		}
		return enabled;
	}

	public void disableMyLocation() {
		manager.removeUpdates(this);
	}

	public synchronized boolean runOnFirstFix(Runnable task) {
		if (lastFix == null) {
			firstFixTasks.add(task);
			return false;
		}
		new Thread(task).start();
		return true;
	}

	public Location getLastFix() {
		return lastFix;
	}

	public GeoPoint getMyLocation() {
		Location fix = lastFix;
		return fix == null ? null : new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6));
	}

	@Override
	public synchronized void onLocationChanged(Location location) {
		boolean first = lastFix == null;
		lastFix = location;
		if (first) {
			for (Runnable task : firstFixTasks)
				new Thread(task).start();
			firstFixTasks.clear();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
