package com.calralor.mobplate.ads.inner;

import android.content.Context;

import java.util.Map;

/**
 * szmsg "/touch": the page reports a touch; the tracking URL in "u" is requested.
 */
public final class TouchHandler implements UrlHandler {
	@Override
	public final void handle(AbstractAdManager manager, Map params) {
		Context context = manager.getContext();
		if (context == null) {
			AdLog.verbose("context was null while trying to ping a touch URL.");
			return;
		}
		// The user agent comes from the application context. A missing "u" passes null to ping.
		TrackingPinger.ping((String) params.get("u"), DeviceInfo.getUserAgent(context.getApplicationContext()));
	}
}
