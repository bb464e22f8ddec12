/*
 * Moves the map to a location when a fix arrives. A position taken from a location reply by SMS
 * (the static GpsActivity.latitude and longitude) wins over the device's own fix, so the map stays
 * on the remote phone once such a reply has come in.
 */
package com.landetro.safe;

import android.location.Location;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;

/**
 * 定位更新：地图移到短信收到的位置，没有时移到本机位置
 */
public class GpsLocationListener implements LocationListener {
	private final GpsActivity activity;

	public GpsLocationListener(GpsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationChanged(Location location) {
		GeoPoint point;
		// The SMS position counts as set when either coordinate is nonzero.
		if (GpsActivity.latitude != 0 || GpsActivity.longitude != 0) {
			point = new GeoPoint(GpsActivity.latitude, GpsActivity.longitude);
		} else if (location != null) {
			// GeoPoint takes integer microdegrees, so degrees are scaled by 1E6; for example, 39.9
			// becomes 39900000.
			point = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		} else {
			return;
		}
		activity.mapView.getController().animateTo(point);
	}
}
