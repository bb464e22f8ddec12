/*
 * Turns the first usable fix into the SMS reply text for a location request and passes it to the
 * locating thread.
 */
package com.landetro.safe.mgr;

import android.content.Context;
import android.location.Location;

import com.baidu.mapapi.LocationListener;

/**
 * 定位成功后把经纬度用短信发给绑定的手机，并结束定位线程
 */
final class LocationUpdateListener implements LocationListener
{
	private final GpsManager.MyThread thread;
	LocationUpdateListener(GpsManager.MyThread thread, Context appContext) {
		this.thread = thread;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Fixes that are null or that arrive after the thread has stopped are ignored.
		if (location == null || !thread.running) {
			return;
		}
		// Builds "longitude<lng>latitude<lat>" in microdegrees. For example, 116.4 and 39.9 give
		// longitude116400000latitude39900000, the prefix SmsReceiver looks for.
		GpsManager.tude = "longitude" + (int) (location.getLongitude() * 1E6) + "latitude" + (int) (location.getLatitude() * 1E6);
		thread.reply(GpsManager.tude);
	}
}
