/*
 * Assembles the parameter map for an ad request and can add an encrypted token to it.
 * buildRequestMap starts from the AdRequest's own map and adds statistics from the manager, the ad
 * format, screen size, slot name and device details from DeviceInfo, then records the request in
 * the statistics and resets their counters. It returns null, skipping that recording, when the
 * package lookup fails, no network is active, a non-interstitial ad has no size or the ad unit id
 * is null. DeviceInfo.initDisplayMetrics must have run first, and addSecurityToken reads slotname,
 * platform, isu, msid and ip, so it belongs after buildRequestMap.
 */
package com.calralor.mobplate.ads.inner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calralor.mobplate.ads.AdRequest;
import com.calralor.mobplate.ads.AdSize;
import com.calralor.mobplate.ads.InterstitialAd;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public final class RequestBuilder {

	public static Map buildRequestMap(AdRequest adRequest, AbstractAdManager adManager) {
		Map requestMap = null;
		Context context = adManager.getContext().getApplicationContext();

		requestMap = adRequest.getRequestMap(context);

		String packageName = context.getPackageName();
		try {
			PackageManager pm = context.getPackageManager();
			// Only checks that the app's own package can be looked up; the returned info is not
			// used.
			pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException ne) {
			AdLog.logException("NameNotFoundException", ne);
			return null;
		}
		int networkType = DeviceInfo.getNetworkType(context);
		if (networkType == -1) {
			AdLog.warn("Can't get networkInfo in getRequestMap");
			AdLog.error(ErrorMessages.getMessage(24));
			return null;
		}
		AdStatistics adStatistics = adManager.getStats();
		long prl = adStatistics.getPrl();
		// Counters are added only when positive and strings only when non-null, so absent
		// statistics leave their key out of the map.
		if (prl > 0L) {
			requestMap.put("prl", prl);
		}
		String ppcl = adStatistics.getPpcl();
		if (ppcl != null) {
			requestMap.put("ppcl", ppcl);
		}
		String pcl = adStatistics.getPcl();
		if (pcl != null) {
			requestMap.put("pcl", pcl);
		}
		long pcc = adStatistics.getPcc();
		if (pcc > 0L) {
			requestMap.put("pcc", pcc);
		}
		requestMap.put("preqs", AdStatistics.getPreqs());
		// Sent as the string "true", and only when set; a false flag leaves the key out.
		if (adStatistics.isAoiTimeout()) {
			requestMap.put("aoi_timeout", Boolean.TRUE.toString());
		}
		if (adStatistics.isAoiNofill()) {
			requestMap.put("aoi_nofill", Boolean.TRUE.toString());
		}
		String pit = adStatistics.getPit();
		if (pit != null) {
			requestMap.put("pit", pit);
		}
		// Interstitials use a fixed format name; every other ad needs an AdSize, whose toString
		// becomes the format.
		if (adManager.getAd() instanceof InterstitialAd) {
			requestMap.put("format", "interstitial_mb");
		} else {
			AdSize size = adManager.getAdSize();
			if (size == null) {
				AdLog.error(ErrorMessages.getMessage(18));
				AdLog.warn("publisherID not setted!");
				return null;
			}
			requestMap.put("format", size.toString());
		}
		// Reads the cached display metrics, so DeviceInfo.initDisplayMetrics must already have run
		// or this throws NullPointerException.
		requestMap.put("u_sd", (double) DeviceInfo.getDisplayMetrics().density);
		requestMap.put("u_h", DeviceInfo.getScaledHeight(context));
		requestMap.put("u_w", DeviceInfo.getScaledWidth(context));
		String slotName = adManager.getAdUnitId();
		if (slotName == null) {
			AdLog.error(ErrorMessages.getMessage(19));
			AdLog.warn("format not setted!");
			return null;
		} else {
			requestMap.put("slotname", slotName);
			requestMap.put("js", "1.01");
			requestMap.put("platform", "android");
			requestMap.put("msid", context.getPackageName());
			// Build.VERSION.SDK is the API level as a string.
			requestMap.put("os_version", Build.VERSION.SDK);
			requestMap.put("isu", DeviceInfo.getDeviceId(context));
			requestMap.put("device_type", Build.MODEL);
			requestMap.put("net", networkType);
			requestMap.put("ip", DeviceInfo.getIpAddress());

			String cap = DeviceInfo.getCapabilities(context);
			if ((cap != null) && (cap.length() != 0)) {
				requestMap.put("cap", cap);
			}
			requestMap.put("hl", Locale.getDefault().getLanguage());
			if (DeviceInfo.isSimulator())
				requestMap.put("simulator", 1);
		}
		// Reached only when the map is complete, so the statistics are marked and reset only for
		// requests actually built.
		adStatistics.onRequestBuilt();
		adStatistics.resetCounters();
		return requestMap;
	}

	/**
	 * Builds JSON from slotname, platform, isu and msid, encrypts it with Triple DES in ECB mode
	 * with PKCS5 padding and stores the Base64 text under secu. Returns false, leaving the map
	 * unchanged, when the cipher step throws or returns null.
	 */
	public static boolean addSecurityToken(Map requestMap) {
		Map params = new HashMap();

		params.put("slotname", requestMap.get("slotname"));
		params.put("platform", requestMap.get("platform"));
		params.put("isu", requestMap.get("isu"));
		params.put("msid", requestMap.get("msid"));
		String content = DeviceInfo.toJsonString(params);
		byte[] arrays = content.getBytes();
		byte[] keyarray_192 = new byte[24];

		// The key is the IP address, zero-padded to 24 bytes.
		String ipAdress = (String) requestMap.get("ip");
		// Example: address text of 13 characters fills the first 13 key bytes and leaves 11 zeros;
		// text longer than 24 bytes, such as a long IPv6 address, is cut at 24.
		System.arraycopy(ipAdress.getBytes(), 0, keyarray_192, 0, Math.min(ipAdress
				.getBytes().length, keyarray_192.length));

		try {
			SecureRandom sr = new SecureRandom();
			DESedeKeySpec dks = new DESedeKeySpec(keyarray_192);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			// ECB takes no IV, so passing SecureRandom here does not change the output for the
			// same key and input.
			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
			arrays = cipher.doFinal(arrays);

			if (arrays == null)
				return false;
		} catch (Exception e) {
			AdLog.warn("Encode failed.");
			return false;
		}
		requestMap.put("secu", Base64.encode(arrays));
		return true;
	}
}
