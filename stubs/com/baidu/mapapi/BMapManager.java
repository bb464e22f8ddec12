// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the map manager.
// It checks no key; its location manager hands on to Android's LocationManager.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	final Context context;
	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		this.context = context;
		this.locationManager = new MKLocationManager(context);
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
