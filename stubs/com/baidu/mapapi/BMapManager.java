// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the map manager.
// It checks no key, tells its listener of a network error when the device has no active network,
// and its location manager hands on to Android's LocationManager.
package com.baidu.mapapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BMapManager {
	final Context context;
	private final MKLocationManager locationManager;
	private MKGeneralListener listener;

	public BMapManager(Context context) {
		this.context = context;
		this.locationManager = new MKLocationManager(context);
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		this.listener = listener;
		return true;
	}

	public boolean start() {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if ((network == null || !network.isConnected()) && listener != null) {
			listener.onGetNetworkState(2);
		}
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
