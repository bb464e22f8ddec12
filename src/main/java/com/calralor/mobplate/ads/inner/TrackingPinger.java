/*
 * Sends a one-off HTTP request to a tracking URL, starting a new thread for each call. ping
 * rejects null or blank URLs before any thread starts. Redirects aren't followed, and only the
 * status code is read, to log whether it fell in the 2xx range.
 */
package com.calralor.mobplate.ads.inner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class TrackingPinger implements Runnable {

	/**
	 * The URL to be requested.
	 */
	private String url;

	/**
	 * The user agent for the request. If not specified, the HttpUrlConnection
	 * will choose a default.
	 */
	private String userAgent;

	/**
	 * The constructor is private, so ping is the only way in.
	 */
	private TrackingPinger(final String url, final String userAgent) {

		this.url = url;
		this.userAgent = userAgent;
	}

	public final static void ping(String url, String userAgent) {

		if (url == null || url.trim().length() == 0) {
			AdLog.logInfo("Could not request, as url was illegal.");
			return;
		}

		TrackingPinger pinger = new TrackingPinger(url, userAgent);
		new Thread(pinger).start();
	}

	@Override
	public final void run() {

		HttpURLConnection connection = null;
		try {
			if (AdLog.isDebugEnabled()) {
				AdLog.debug("Requesting URL: " + url);
			}

			connection = (HttpURLConnection) new URL(url).openConnection();
			if (userAgent != null) {
				connection.setRequestProperty("User-Agent", userAgent);
			}

			// A 3xx reply is reported as a non-2xx code instead of being followed.
			connection.setInstanceFollowRedirects(false);
			connection.connect();
			int code = connection.getResponseCode();

			if (AdLog.isDebugEnabled()) {
				// For example, 204 counts as success, while 302 or 404 is logged with its code.
				// Because AdLog has debug off, this branch is skipped.
				if (code < 200 || code >= 300) {
					AdLog.logInfo("Got response code(" + code + ") from requesting URL: " + url);
				} else {
					AdLog.logInfo("Requesting URL: [" + url + "] successed.");
				}
			}
		} catch (IOException e) {
			// Failures are only logged, and nothing is retried.
			AdLog.verbose("Unable to request the URL: " + url + e, e);
		} finally {
			// The connection is released whether the request succeeded or threw.
			if (connection != null)
				connection.disconnect();
		}
	}

}
