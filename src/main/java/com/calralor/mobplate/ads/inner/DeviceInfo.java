/*
 * Static helper that gathers device and environment facts for ad requests: display metrics, a
 * hashed device id, a user agent, network type, IP address, missing intent handlers and manifest
 * checks. Several results are cached in static fields on first use and reused for the rest of the
 * process, so later changes such as a new locale or newly installed apps are not seen.
 * initDisplayMetrics must be called with an activity before any method that reads displayMetrics,
 * such as scaleByDensity, getShortSide or the scaled size getters, or those throw
 * NullPointerException. It also turns maps and sets into org.json values for request payloads.
 */
package com.calralor.mobplate.ads.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calralor.mobplate.ads.AdActivity;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {
	/**
	 * Starts true until setScreenOn reports otherwise.
	 */
	private static boolean screenOn = true;
	/**
	 * Makes registerScreenReceiver register at most once per process; nothing here resets it.
	 */
	private static boolean receiverRegistered = false;
	private static DisplayMetrics displayMetrics = null;
	/**
	 * Read once when the class loads and compared against API levels for orientation and scaling
	 * choices.
	 */
	private static int sdkVersion = Build.VERSION.SDK_INT;
	/**
	 * A Boolean object so that null can mean the manifest check has not run yet.
	 */
	private static Boolean adActivityConfigured = null;
	/**
	 * Null until getCapabilities builds it; an empty string is a valid cached result meaning every
	 * probed handler was found.
	 */
	private static String capabilities;
	private static String deviceId = null;
	private static String userAgent = null;


	private DeviceInfo() {
	}

	// 0x2000: the application declares support for any screen density.
	private static int scaleDimension(Context context, float density, int value) {
		// Multiplies by density only when that flag is clear; example: density 1.5 and value 480
		// give 720 with the flag clear and 480 with it set.
		return ((context.getApplicationInfo().flags
				& ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) == 0) ? (int) (density * value)
				: value;
	}

	public static int scaleByDensity(Context context, int value) {
		// Scales only when the any-density flag is set and reads the cached metrics, so
		// initDisplayMetrics must have run; example: density 2.0 and value 50 give 100 with the
		// flag set, 50 without.
		return ((context.getApplicationInfo().flags
				& ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) != 0) ? (int) (displayMetrics.density * value)
				: value;
	}

	/**
	 * Caches the upper-case MD5 hex of ANDROID_ID, or of the fixed text "emulator" when there is
	 * no ANDROID_ID or the build looks like an emulator. A null hash is returned without caching,
	 * so the next call tries again.
	 */
	public static String getDeviceId(Context context) {
		if (deviceId == null) {
			String androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// This local shadows the static field; the static is assigned by class name below.
			String deviceId;
			if ((androidId == null) || (isSimulator()))
				deviceId = md5("emulator");
			else
				deviceId = md5(androidId);
			if (deviceId == null)
				return null;
			DeviceInfo.deviceId = deviceId.toUpperCase(Locale.US);
		}
		return deviceId;
	}

	/**
	 * Returns null for null or empty input. The %032X format pads with leading zeros, which
	 * BigInteger would otherwise drop, so a digest whose first byte is 0x0F still yields 32 hex
	 * characters.
	 */
	private static String md5(String content) {
		String result = null;

		if ((content != null) && (content.length() > 0))
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.update(content.getBytes(), 0, content.length());
				result = String.format("%032X", new Object[] { new BigInteger(1,
						digest.digest()) });
			} catch (NoSuchAlgorithmException e) {
				// If MD5 is unavailable, the first 32 characters of the input stand in for the
				// hash.
				result = content.substring(0, 32);
			}
		return result;
	}

	/**
	 * Serializes through toJsonObject, so unsupported values are logged and left out rather than
	 * failing the whole call.
	 */
	public static String toJsonString(Map params) {
		return toJsonObject(params).toString();
	}

	/**
	 * Splits the encoded query on & and each pair at its first =, URL-decoding both sides; a later
	 * duplicate key replaces the earlier value. Returns null for a null URI or when any pair has
	 * no =, including an empty pair from &&, and an empty map when there is no query. Example:
	 * a=1&b=x%20y&c=d=e gives a=1, b="x y", c="d=e".
	 */
	public static HashMap parseQuery(Uri uri) {
		HashMap map = null;
		if (uri != null) {
			map = new HashMap();
			String query = uri.getEncodedQuery();
			if (query != null) {
				String[] params = query.split("&");
				for (int i = 0; i < params.length; ++i) {
					String p = params[i];
					int index = p.indexOf('=');
					if (index == -1) {
						return null;
					}
					String key = p.substring(0, index);
					++index;
					String value = p.substring(index);
					map.put(URLDecoder.decode(key), URLDecoder.decode(value));
				}
			}
		}

		return map;
	}

	/**
	 * Recursively converts elements: strings and the three listed number types go in as they are,
	 * maps become objects and sets become nested arrays; anything else, including Boolean and
	 * null, is logged and skipped.
	 */
	private static JSONArray toJsonArray(Set value) {
		JSONArray array = new JSONArray();
		if ((value != null) && (!(value.isEmpty()))) {
			Iterator it = value.iterator();
			while (it.hasNext()) {
				Object item = it.next();

				if ((item instanceof String)
						|| (item instanceof Integer)
						|| (item instanceof Double)
						|| (item instanceof Long)) {
					array.put(item);
				} else if (item instanceof Map) {
					array.put(toJsonObject((Map) item));
				} else if (item instanceof Set) {
					array.put(toJsonArray((Set) item));
				} else
					AdLog.warn("Unknown value in json serialization: " + item);
			}
		}

		return array;
	}

	/**
	 * Fills the cache only on the first call with a non-null activity; later calls keep that first
	 * reading, even after the screen rotates.
	 */
	public static final void initDisplayMetrics(Activity activity) {
		if ((activity != null) && (displayMetrics == null)) {
			DeviceInfo.displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
		}
	}

	/**
	 * Passes the application context, which getUserAgent uses to create a throwaway WebView only
	 * when no agent is cached yet.
	 */
	public static void applyUserAgent(WebView webView) {
		Context context = webView.getContext().getApplicationContext();
		String newUserAgent = getUserAgent(context);
		WebSettings webSettings = webView.getSettings();
		webSettings.setUserAgentString(newUserAgent);
	}

	public static void setScreenOn(boolean screenOn) {
		DeviceInfo.screenOn = screenOn;
	}

	public static boolean isScreenOn() {
		return screenOn;
	}

	// Landscape orientation value; the sensor-based variant from API 9 on.
	public static int getPrimaryFlag() {
		return (sdkVersion < Build.VERSION_CODES.GINGERBREAD) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
	}

	/**
	 * Applies the same value rules as toJsonArray under the map's keys, which must be Strings or
	 * the cast throws ClassCastException. A JSONException for one entry, for example from a NaN or
	 * infinite Double, is logged and only that entry is skipped.
	 */
	private static JSONObject toJsonObject(Map params) {
		JSONObject json = new JSONObject();
		if ((params != null) && (!(params.isEmpty()))) {
			Iterator it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				Object value = params.get(key);
				if ((value instanceof String)
						|| (value instanceof Integer)
						|| (value instanceof Double)
						|| (value instanceof Long)) {
					try {
						json.put(key, value);
					} catch (JSONException e) {
						AdLog.logException("Error in json serialization: ", e);
					}
				} else if (value instanceof Map) {
					try {
						json.put(key, toJsonObject((Map) value));
					} catch (JSONException e) {
						AdLog
								.logException("Unknown map type in json serialization: ",
										e);
					}
				} else if (value instanceof Set)
					try {
						json.put(key, toJsonArray((Set) value));
					} catch (JSONException e) {
						AdLog
								.logException("Unknown Set type in json serialization: ", e);
					}
				else {
					AdLog.warn("Unknown value in json serialization: " + value);
				}
			}
		}
		return json;
	}

	/**
	 * Listens for USER_PRESENT and SCREEN_OFF; the flag makes repeated calls do nothing, and this
	 * class has no call that unregisters the receiver.
	 */
	public static void registerScreenReceiver(Context context) {
		if (!(receiverRegistered)) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.USER_PRESENT");
			filter.addAction("android.intent.action.SCREEN_OFF");
			context.registerReceiver(new ScreenStateReceiver(), filter);
			receiverRegistered = true;
		}
	}

	// Portrait orientation value; the sensor-based variant from API 9 on.
	public static int getSecondaryFlag() {
		return (sdkVersion < Build.VERSION_CODES.GINGERBREAD) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
	}


	/**
	 * Cached after the first result. Prefers the platform WebView's default agent, rejecting null,
	 * empty or "Java0"; otherwise builds a browser-style string from the OS name, Android release,
	 * locale and build model and id. In both cases " (Mobile; 1.01)" is appended.
	 */
	public static String getUserAgent(Context context) {
		String newUserAgent;

		if (userAgent != null) {
			newUserAgent = userAgent;
		} else {
			if (context != null) {
				WebView webView = new WebView(context);
				WebSettings webSettings = webView.getSettings();
				newUserAgent = webSettings.getUserAgentString();

				if ((newUserAgent != null) && (newUserAgent.length() != 0) && (!(newUserAgent.equals("Java0")))) {
					newUserAgent = newUserAgent + " (Mobile; 1.01)";
					userAgent = newUserAgent;
					return newUserAgent;
				}
			}

			String os = System.getProperty("os.name", "Linux");
			String version = "Android " + Build.VERSION.RELEASE;
			// Example: locale en_US gives "en-us", a locale with no country gives just "en", and
			// an empty language falls back to "en".
			Locale locale = Locale.getDefault();
			String language = locale.getLanguage().toLowerCase(Locale.US);
			if (language.length() == 0)
				language = "en";
			String country = locale.getCountry().toLowerCase(Locale.US);
			if (country.length() > 0)
				language = language + "-" + country;
			String model = Build.MODEL + " Build/" + Build.ID;
			newUserAgent = "Mozilla/5.0 (" + os + "; U; " + version + "; "
					+ language + "; " + model
					+ ") AppleWebKit/0.0 (KHTML, like Gecko) Version/0.0"
					+ " Mobile Safari/0.0";

			newUserAgent = newUserAgent + " (Mobile; 1.01)";
			userAgent = newUserAgent;
		}

		return newUserAgent;
	}

	/**
	 * Returns the ConnectivityManager type constant of the active network, or -1 when none is
	 * active; RequestBuilder abandons the request on -1.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService("connectivity");
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return ((info == null) ? -1 : info.getType());
	}

	/**
	 * True only when board, device and brand all equal the generic values checked here.
	 */
	public static boolean isSimulator() {
		return (("unknown".equals(Build.BOARD)) && ("generic".equals(Build.DEVICE)) && ("generic"
				.equals(Build.BRAND)));
	}

	/**
	 * Returns the first non-loopback address found, IPv4 or IPv6 in enumeration order, or null
	 * when there is none or enumeration throws SocketException.
	 */
	public static String getIpAddress() {
		String ip = null;
		try {
			Enumeration networkInfo = NetworkInterface.getNetworkInterfaces();
			search: while (networkInfo.hasMoreElements()) {
				Enumeration mobileInfos = ((NetworkInterface) networkInfo
						.nextElement()).getInetAddresses();
				while (mobileInfos.hasMoreElements()) {
					InetAddress inetAddress = (InetAddress) mobileInfos
							.nextElement();
					if (inetAddress.isLoopbackAddress())
						continue;
					ip = inetAddress.getHostAddress().toString();
					// The labeled break leaves both loops as soon as one address is found.
					break search;
				}
			}

		} catch (SocketException e) {
			AdLog.debug("Getting the ip failed(TYPE_MOBILE).");
		}

		return ip;
	}

	/**
	 * Probes three VIEW intents (a geo map query, a market search and a tel number) and records a
	 * letter for each one no activity can handle: m, a or t, joined by |. Example: a device with
	 * no map app and no market app but with a dialer yields "m|a". The result is computed once and
	 * cached.
	 */
	public static String getCapabilities(Context context) {
		if (capabilities == null) {
			StringBuilder capBuilder = new StringBuilder();
			PackageManager pm = context.getPackageManager();
			Intent mapIntent = new Intent("android.intent.action.VIEW", Uri
					.parse("geo:0,0?q=donuts"));
			List results = pm.queryIntentActivities(mapIntent, PackageManager.MATCH_DEFAULT_ONLY);

			if ((results == null) || (results.size() == 0)) {
				capBuilder.append("m");
			}

			Intent marketIntent = new Intent("android.intent.action.VIEW", Uri
					.parse("market://search?q=pname:com.google"));
			results = pm.queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY);

			if ((results == null) || (results.size() == 0)) {
				if (capBuilder.length() > 0) {
					capBuilder.append("|");
				}
				capBuilder.append("a");
			}

			Intent telephoneIntent = new Intent("android.intent.action.VIEW",
					Uri.parse("tel://123456"));
			results = pm.queryIntentActivities(telephoneIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if ((results == null) || (results.size() == 0)) {
				if (capBuilder.length() > 0) {
					capBuilder.append("|");
				}
				capBuilder.append("t");
			}

			capabilities = capBuilder.toString();
		}
		return capabilities;
	}

	/**
	 * Converts 32 dp to pixels with the context's metrics, truncated; example: density 1.5 gives
	 * 48 and 0.75 gives 24. The result is at least 1, and exactly 1 when context is null.
	 */
	public static int getDefaultHeight(Context context) {
		int defaultHeight = 1;
		if (context != null) {
			defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					32.0F, context
					.getResources().getDisplayMetrics());
			if (defaultHeight == 0)
				defaultHeight = 1;
		}
		return defaultHeight;
	}

	public static final DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	/**
	 * The smaller pixel dimension, so the result does not depend on the orientation at the time
	 * metrics were cached; example: 480 by 800 gives 480.
	 */
	public static int getShortSide() {
		int adWidth = 0;
		if (displayMetrics.heightPixels > displayMetrics.widthPixels)
			adWidth = displayMetrics.widthPixels;
		else
			adWidth = displayMetrics.heightPixels;
		return adWidth;
	}

	/**
	 * From API 4 on, the height goes through scaleDimension, so with density 1.5, 800 pixels
	 * become 1200 unless the app declares any-density support; below API 4 the raw pixel height is
	 * used.
	 */
	public static int getScaledHeight(Context context) {
		return ((sdkVersion >= Build.VERSION_CODES.DONUT) ? scaleDimension(context,
				displayMetrics.density, displayMetrics.heightPixels)
				: displayMetrics.heightPixels);
	}

	/**
	 * Width counterpart of getScaledHeight, with the same API level and flag rules.
	 */
	public static int getScaledWidth(Context context) {
		return ((sdkVersion >= Build.VERSION_CODES.DONUT) ? scaleDimension(context,
				displayMetrics.density, displayMetrics.widthPixels)
				: displayMetrics.widthPixels);
	}

	/**
	 * Checks that AdActivity is declared and handles keyboard, keyboardHidden and orientation
	 * changes itself. Each missing part logs its own error, and the combined answer, including
	 * false, is cached so the check runs once per process.
	 */
	public static boolean isAdActivityConfigured(Context context) {
		if (adActivityConfigured != null) {
			return adActivityConfigured.booleanValue();
		}

		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(context, AdActivity.class);
		ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

		boolean retval = true;

		if ((info == null) || (info.activityInfo == null)) {
			AdLog.error(ErrorMessages.getMessage(3));
			retval = false;
		} else {
			if ((info.activityInfo.configChanges & ActivityInfo.CONFIG_KEYBOARD) == 0) {
				AdLog.error(ErrorMessages.getMessage(4));
				retval = false;
			}

			if ((info.activityInfo.configChanges & ActivityInfo.CONFIG_KEYBOARD_HIDDEN) == 0) {
				AdLog.error(ErrorMessages.getMessage(5));
				retval = false;
			}

			if ((info.activityInfo.configChanges & ActivityInfo.CONFIG_ORIENTATION) == 0) {
				AdLog.error(ErrorMessages.getMessage(6));
				retval = false;
			}
		}
		adActivityConfigured = Boolean.valueOf(retval);

		return retval;
	}

	/**
	 * Checks INTERNET first and only checks ACCESS_NETWORK_STATE when INTERNET is granted, so at
	 * most one error is logged per call.
	 */
	public static boolean hasRequiredPermissions(Context context) {
		boolean retval = true;
		String packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		if (pm.checkPermission("android.permission.INTERNET",
				packageName) == PackageManager.PERMISSION_DENIED) {
			retval = false;
			AdLog.error("INTERNET permissions must be enabled in AndroidManifest.xml.");
		} else if (pm.checkPermission("android.permission.ACCESS_NETWORK_STATE",
				packageName) == PackageManager.PERMISSION_DENIED) {
			retval = false;
			AdLog.error("ACCESS_NETWORK_STATE permissions must be enabled in AndroidManifest.xml.");
		}

		return retval;
	}

}
