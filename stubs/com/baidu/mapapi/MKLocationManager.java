// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the location manager.
// It hands each listener on to Android's LocationManager (all enabled providers but the passive
// one), with updates delivered on the main thread.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {
	private final LocationManager manager;
	private final Map<LocationListener, android.location.LocationListener> forwards = new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public synchronized void requestLocationUpdates(final LocationListener listener) {
		if (listener == null || forwards.containsKey(listener)) {
			return;
		}
		android.location.LocationListener forward = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		forwards.put(listener, forward);
		for (String provider : manager.getProviders(true)) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				manager.requestLocationUpdates(provider, 0, 0, forward, Looper.getMainLooper());
			}
		}
	}

	public synchronized void removeUpdates(LocationListener listener) {
		android.location.LocationListener forward = forwards.remove(listener);
		if (forward != null) {
			manager.removeUpdates(forward);
		}
	}
}
