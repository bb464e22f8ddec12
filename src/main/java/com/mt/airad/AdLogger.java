/*
 * Static helpers that write SDK messages to the Android log under one shared tag. Startup details
 * and network failures go to info, thrown exceptions to warn, and missing permissions or a missing
 * manifest activity to error.
 */
package com.mt.airad;

import android.util.Log;

/**
 * 日志输出
 * 
 */
final class AdLogger {

	/**
	 * Tag used by every log call in this class.
	 */
	private static String sdk = "";

	protected static void logSdkInfo() {
		Log.i(AdLogger.sdk, "");
		Log.i(AdLogger.sdk, "[ SDK version is 1.2.7 ]");
		// When appId has not been set, string concatenation prints "null" in its place.
		Log.i(AdLogger.sdk, "[ Your APPID is " + AdConfig.appId + " ]");
		Log.i(AdLogger.sdk, "[ Technology support, if need, please email to support@adsupport.example, Thank you ]");
	}

	protected static void info(final String str) {
		Log.i(AdLogger.sdk, str);
	}

	protected static void logOnlineFailed() {
		Log.i(AdLogger.sdk, "[ Online failed,please check network connection. ]");
	}

	protected static void error(final String str) {
		Log.e(AdLogger.sdk, str);
	}

	protected static void logAdRequestFailed() {
		Log.i(AdLogger.sdk, "[ Ad request failed,please check network connection. ]");
	}

	protected static void logMissingPermission(final String permission_name) {
		Log.e(AdLogger.sdk, "[ Please add the Permission ( \"" + permission_name + "\" ) in your AndroidManifest.xml ]");
	}

	protected static void logBlankLine() {
		Log.i(AdLogger.sdk, "");
	}

	protected static void logException(final String class_name) {
		// Only the class name passed in is logged, with no stack trace.
		Log.w(AdLogger.sdk, "[ AirAD throw an Exception " + class_name + "]");
	}

	protected static void logMissingActivity() {
		Log.e(AdLogger.sdk, "[ Please add the Activity ( \"com.mt.airad.MultiAD\" ) in your AndroidManifest.xml ]");
	}
}
