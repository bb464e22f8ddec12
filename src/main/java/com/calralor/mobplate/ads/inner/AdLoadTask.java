/*
 * Runs one load and turns its outcome into a single posted runnable: an error becomes
 * notifyAdFailed, and success becomes show. The cancel flag is read under the task's lock when
 * that runnable runs, so a cancel made before then suppresses both. manager.onStart and onEnd
 * bracket the HTTP exchange, and onEnd runs on every path once onStart has run.
 */
package com.calralor.mobplate.ads.inner;

import com.calralor.mobplate.ads.AdRequest;
import com.calralor.mobplate.ads.AdRequestError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one ad on its own thread. The request (RequestBuilder's map with its security token, as
 * JSON) is POSTed to the ad server whose URL the system property SERVER_PROPERTY holds. The JSON
 * reply gives the page ("html", "base_url"), "refresh" and "delay" in seconds, "animation" and
 * the "tracking" and "click_tracking" URLs; HTTP 204 or a reply without a page is NO_FILL. The
 * page is handed to the manager's web container on the UI thread, and failures to notifyAdFailed.
 */
public final class AdLoadTask implements Runnable {

	public static final String SERVER_PROPERTY = "com.calralor.mobplate.ads.server";

	AdRequest request = null;

	boolean cancelled = false;

	Thread thread = null;

	private final AbstractAdManager manager;

	public AdLoadTask(AbstractAdManager manager) {
		this.manager = manager;
	}

	public synchronized void cancel() {
		cancelled = true;
	}

	private synchronized boolean isCancelled() {
		return cancelled;
	}

	@Override
	public final void run() {
		AdLog.logBegin("AdLoadTask.run");
		AdRequestError result;
		try {
			result = load();
		} catch (Exception e) {
			// Any unexpected exception from load becomes INTERNAL_ERROR, so the listener still
			// hears of the failure.
			AdLog.logException("unexcepted error!:AdLoadTask.run", e);
			result = AdRequestError.INTERNAL_ERROR;
		}
		final AdRequestError error = result;
		if (error != null) {
			manager.post(new Runnable() {
				@Override
				public void run() {
					// The flag is checked when the runnable runs, not when it is posted, so a
					// cancel in between stops the report.
					if (!isCancelled())
						manager.notifyAdFailed(error);
				}
			});
		}
		AdLog.logEnd("AdLoadTask.run");
	}

	private AdRequestError load() {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null) {
			AdLog.error("No ad server set: system property " + SERVER_PROPERTY);
			return AdRequestError.INTERNAL_ERROR;
		}
		Map requestMap = RequestBuilder.buildRequestMap(request, manager);
		if (requestMap == null) {
			AdLog.error(ErrorMessages.getMessage(23));
			return AdRequestError.INVALID_REQUEST;
		}
		if (!RequestBuilder.addSecurityToken(requestMap))
			return AdRequestError.INTERNAL_ERROR;

		final JSONObject reply;
		HttpURLConnection connection = null;
		// onStart is called only after the request is built, so the early returns above reach
		// neither onStart nor onEnd.
		manager.onStart(System.currentTimeMillis());
		try {
			connection = (HttpURLConnection) new URL(server).openConnection();
			connection.setConnectTimeout(manager.getTimeout());
			connection.setReadTimeout(manager.getTimeout());
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setRequestProperty("User-Agent", DeviceInfo.getUserAgent(manager.getContext()));
			OutputStream out = connection.getOutputStream();
			out.write(DeviceInfo.toJsonString(requestMap).getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			// For example, a reply with code 500 passes this check and fails the next one,
			// returning SERVER_ERROR. The finally block still disconnects and calls onEnd.
			if (code == HttpURLConnection.HTTP_NO_CONTENT)
				return AdRequestError.NO_FILL;
			if (code != HttpURLConnection.HTTP_OK) {
				AdLog.warn("Got response code(" + code + ") from the ad server.");
				return AdRequestError.SERVER_ERROR;
			}
			// read decodes the body as UTF-8; a body that is not a JSON object throws
			// JSONException, which is mapped to SERVER_ERROR.
			reply = new JSONObject(read(connection.getInputStream()));
		} catch (IOException e) {
			AdLog.logException("Requesting the ad failed.", e);
			return AdRequestError.NETWORK_ERROR;
		} catch (JSONException e) {
			AdLog.logException("The ad server's reply was not JSON.", e);
			return AdRequestError.SERVER_ERROR;
		} finally {
			if (connection != null)
				connection.disconnect();
			manager.onEnd(System.currentTimeMillis());
		}
		// optString gives an empty string for a missing "html" key, so a missing page and an empty
		// page both count as no fill.
		if (reply.optString("html").length() == 0)
			return AdRequestError.NO_FILL;
		// Returning null tells run that nothing failed, so only show is posted.
		manager.post(new Runnable() {
			@Override
			public void run() {
				if (!isCancelled())
					show(reply);
			}
		});
		return null;
	}

	/**
	 * On the UI thread: applies the reply's settings to the manager and loads the page into the
	 * container's hidden view.
	 */
	private void show(JSONObject reply) {
		try {
			// A name that is not an AnimationType constant makes valueOf throw. The exception is
			// only logged, and onAnimationType is not called. A missing key means slide.
			manager.onAnimationType(AnimationType.valueOf(reply.optString("animation",
					AnimationType.slide.name())));
		} catch (IllegalArgumentException e) {
			AdLog.warn("Unknown animation: " + reply.optString("animation"));
		}
		JSONArray urls = reply.optJSONArray("tracking");
		// A missing array leaves urls null, and the loop condition then skips it.
		for (int i = 0; urls != null && i < urls.length(); i++)
			manager.onUrl(urls.optString(i));
		RefreshController controller = manager.getRefreshController();
		urls = reply.optJSONArray("click_tracking");
		for (int i = 0; urls != null && i < urls.length(); i++)
			controller.addClickTrackingUrl(urls.optString(i));
		// Seconds become milliseconds: "delay": 3 gives 3000, and a missing delay gives 0.
		controller.setRefreshDelay(reply.optLong("delay") * 1000L);
		// The interval is set only when refresh is positive, so a value of 0 or a missing key
		// leaves the controller's interval unchanged.
		if (reply.optLong("refresh") > 0)
			controller.setRefreshInterval(reply.optLong("refresh") * 1000L);

		AdWebContainer container = manager.getWebContainer();
		container.markLoaded();
		// base_url is passed as null when the reply lacks it.
		container.loadHtml(reply.optString("base_url", null), reply.optString("html"));
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies in 4 KB blocks until read returns -1, then decodes the whole body at once, so
		// multibyte characters split across blocks stay intact.
		for (int n; (n = in.read(buffer)) != -1;)
			bytes.write(buffer, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}
}
