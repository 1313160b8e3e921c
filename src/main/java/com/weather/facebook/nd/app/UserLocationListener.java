/*
 * Stores location updates in the default preferences as latitude and longitude strings, where
 * MainActivity.getQuery finds them. The status and provider callbacks do nothing.
 */
package com.weather.facebook.nd.app;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Saves each fix it receives, for Utils.getUserLocation.
 */
public class UserLocationListener implements LocationListener {
	Context context;

	public UserLocationListener(Context context) {
		this.context = context;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Overwrites the previous fix; only the newest one is kept.
		Utils.setUserLocation(context, location);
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
