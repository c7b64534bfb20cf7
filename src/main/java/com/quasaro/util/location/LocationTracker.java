package com.quasaro.util.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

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
	 * Every tracker starts with coordinates 0.0, 0.0 until the network provider reports a position.
	 */
	public LocationTracker(Context context) {
		LocationListener listener = new LocationListener() {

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
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		};
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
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
	public static LocationTracker getInstance(Context context) {

		// The null check is not synchronized, so the single instance is only sure when getInstance
		// is called from one thread.
		if (null == instance) {
			instance = new LocationTracker(context);
		}

		return instance;
	}

}
