package com.mt.airad;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.HashMap;

/**
 * Sent on each heartbeat while the ads are active: reports the device's last known position (LO,
 * LA) to the server and keeps it in AdConfig.adParams for the next ad requests.
 */
final class HeartbeatSender
{
	private Context context;
	private AdRequestBuilder requestBuilder;

	HeartbeatSender(Context context)
	{
		this.context = context;
	}

	final void send()
	{
		// Without coarse location permission nothing is sent and adParams keeps its previous
		// value.
		if (!DeviceInfo.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION"))
			return;

		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Uses only the network provider's cached fix and requests no new one. A device with no
		// cached fix sends nothing.
		Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		if (location == null)
			return;

		HashMap params = new HashMap();
		params.put("LO", "" + location.getLongitude());
		params.put("LA", "" + location.getLatitude());
		// The map is replaced whole, so keys set earlier in adParams are dropped.
		AdConfig.getInstance().adParams = params;

		// The request builder is created on first use and reused for later heartbeats.
		if (requestBuilder == null)
			requestBuilder = new AdRequestBuilder(context);

		requestBuilder.fetchLongLat(params);
	}
}
