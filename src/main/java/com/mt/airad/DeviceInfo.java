/*
 * Gathers device, SIM, screen and app details into a HashMap for an ad request. The constructor
 * first records in AdConfig.activityDeclared whether the manifest lists the named activity, then
 * obtains the image cache. collectInfo checks SIM state and permissions and then reads values in
 * two separate try blocks, so a failure in the first group still lets the second group run. Every
 * failed permission check also logs the missing permission.
 */
package com.mt.airad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;

/**
 * 采集设备信息
 * */
final class DeviceInfo {
	private AdImageCache imageCache;
	/**
	 * Must be an Activity. The cast in getMacAddress is caught, but the display-metrics cast in
	 * collectInfo is outside any try block and would throw.
	 */
	private Context context;

	protected DeviceInfo(final Context context) {
		this.context = context;
		AdConfig.activityDeclared = isActivityDeclared(context, "");
		imageCache = AdImageCache.getInstance(context);
	}

	protected static boolean hasPermission(final Context context, final String permission) {
		final PackageManager manager = context.getPackageManager();
		// Granted permissions return true silently; anything else is logged before returning
		// false.
		if (manager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) return true;
		AdLogger.logMissingPermission(permission);
		return false;
	}

	private String getMacAddress() {
		String mac;
		try {
			final WifiManager wifimanage = (WifiManager) ((Activity) context).getSystemService(Context.WIFI_SERVICE);
			final WifiInfo winfo = wifimanage.getConnectionInfo();
			mac = winfo.getMacAddress();
		} catch (final Exception e) {
			e.printStackTrace();
			mac = "";
		}
		return mac;
	}

	/**
	 * 判断Activity 是否被声明
	 */
	private static boolean isActivityDeclared(final Context context, final String pkgCntxt) {
		boolean extra = false;
		try {
			final PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pinfo != null && pinfo.activities != null) {
				for (final ActivityInfo activityInfo : pinfo.activities) {
					// Matches against the exact fully qualified name of each activity declared in
					// the manifest.
					if (pkgCntxt.equals(activityInfo.name)) {
						return true;
					}
				}
			}
			// Reached only when no entry matches. The exception path below returns false without
			// logging.
			AdLogger.logMissingActivity();
			extra = false;
		} catch (final Exception e) {
			extra = false;
		}
		return extra;
	}

	/**
	 * 采集设备信息
	 */
	protected final HashMap collectInfo() {
		final HashMap map = new HashMap();
		final TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// simReady is only ever set to true here, never reset to false.
		if (phoneMgr != null) if (phoneMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
			AdConfig.simReady = true;
		}

		final DisplayMetrics displayMetrics = ((Activity) context).getResources().getDisplayMetrics();
		final boolean phoneState = hasPermission(context, "android.permission.READ_PHONE_STATE");
		try {
			map.put("", AdConfig.appId);
			String deviceType;
			// With READ_PHONE_STATE the type comes from the device ID: any non-null ID other than
			// fifteen zeros gives "dev". Without the permission, a Build.MODEL equal to "sdk" in
			// any case gives "sim", and any other model gives "dev".
			if (phoneState) {
				final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm.getDeviceId() != null && !tm.getDeviceId().equals("000000000000000")) {
					deviceType = "dev";
				} else {
					deviceType = "sim";
				}
			} else if (Build.MODEL.equalsIgnoreCase("sdk")) {
				deviceType = "sim";
			} else {
				deviceType = "dev";
			}
			map.put("", deviceType);
			// Calling getCacheCount may also load the cached skin images into AdConfig as a side
			// effect.
			map.put("", imageCache == null ? "0" : imageCache.getCacheCount());
			map.put("", "0");
			map.put("", "1.2.7");
			// The permission test runs first, so getDeviceId is never called without
			// READ_PHONE_STATE; without it, or with a null ID, the value is "".
			map.put("", !phoneState || phoneMgr.getDeviceId() == null ? "" : phoneMgr.getDeviceId());
			map.put("", context.getPackageName());
			// The MAC address is included only when ACCESS_WIFI_STATE is granted.
			if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
				map.put("", getMacAddress());
			}
		} catch (final Exception e) {}

		try {
			map.put("", "" + displayMetrics.widthPixels);
			map.put("", "" + displayMetrics.heightPixels);
			map.put("", Build.MODEL);
			map.put("", "android");
			map.put("", Build.VERSION.RELEASE);
			// A null phoneMgr throws here, and the catch then skips every value that follows in
			// this group.
			map.put("", phoneMgr.getNetworkOperatorName());
			map.put("", !phoneState || phoneMgr.getSimSerialNumber() == null ? "" : phoneMgr.getSimSerialNumber());
			map.put("", !phoneState || phoneMgr.getLine1Number() == null ? "" : phoneMgr.getLine1Number());
			final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			// The app label and versionName come from the same package lookup used for the
			// activity check.
			map.put("", info.applicationInfo.loadLabel(context.getPackageManager()).toString());
			map.put("", info.versionName);
		} catch (final Exception e) {
		}

		return map;
	}
}
