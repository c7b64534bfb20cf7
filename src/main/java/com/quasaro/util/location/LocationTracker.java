package com.quasaro.util.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * 位置跟踪器
 * 
 */
public final class LocationTracker {

	// 位置
	private double latitude = 0.0;
	private double longitude = 0.0;

	private static LocationTracker instance;

	/**
	 * Every tracker starts with coordinates 0.0, 0.0.
	 */
	public LocationTracker() {
		final LocationTracker tracker = this;
		// The listener writes the coordinates back into this tracker through tracker.
		new LocationListener() {

			@Override
			public final void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			@Override
			public final void onProviderEnabled(String provider) {

			}

			@Override
			public final void onProviderDisabled(String provider) {

			}

			@Override
			public final void onLocationChanged(Location location) {
				tracker.latitude = location.getLatitude();
				tracker.longitude = location.getLongitude();
			}
		};
	}

	/** 
	 * @return the latitude 
	 */
	public double getLatitude() {
		return this.latitude;
	}

	/** 
	 * @return the longitude 
	 */
	public double getLongitude() {
		return this.longitude;
	}

	/**
	 * @return the instance
	 */
	public static LocationTracker getInstance() {

		// The null check is not synchronized, so the single instance is only sure when getInstance
		// is called from one thread.
		if (null == instance) {
			instance = new LocationTracker();
		}

		return instance;
	}

}
