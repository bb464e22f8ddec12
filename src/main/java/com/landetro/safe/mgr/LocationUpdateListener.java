package com.landetro.safe.mgr;

import android.content.Context;
import android.location.Location;
import android.telephony.SmsManager;

import com.baidu.mapapi.LocationListener;

/**
 * 定位成功后把经纬度用短信发给绑定的手机，并结束定位线程
 */
final class LocationUpdateListener implements LocationListener
{
	private final GpsManager.MyThread thread;
	private final Context appContext;
	LocationUpdateListener(GpsManager.MyThread thread, Context appContext) {
		this.thread = thread;
		this.appContext = appContext;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location == null || !thread.running) {
			return;
		}
		thread.running = false;
		GpsManager.tude = "longitude" + (int) (location.getLongitude() * 1E6) + "latitude" + (int) (location.getLatitude() * 1E6);
		String telBound = appContext.getSharedPreferences("com.landetro.safe_preferences", Context.MODE_PRIVATE).getString("tel_bound", "");
		SmsManager.getDefault().sendTextMessage(telBound, null, GpsManager.tude, null, null);
	}
}
