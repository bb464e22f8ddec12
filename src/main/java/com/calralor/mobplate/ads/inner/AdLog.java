/*
 * Static logging helpers that write to Android's Log under one shared tag. Each output method
 * first checks its level with isLevelEnabled, which passes only INFO, WARN and ERROR. So verbose,
 * debug and the Begin/End/Info trace lines are filtered out, and isDebugEnabled returns false.
 * Callers such as TrackingPinger use that result to skip building debug strings.
 */
package com.calralor.mobplate.ads.inner;

import android.util.Log;

public final class AdLog {

	private AdLog() {
		
	}
	
	private static final String TAG = "mobplate";

	/**
	 * This is shared by every caller and stays null until setAdUnitId runs, so messages logged
	 * before that read "[null] ...".
	 */
	private static String adUnitId = null;

	/**
	 * Names the ad unit in the messages of logException.
	 */
	public static void setAdUnitId(String id) {
		adUnitId = id;
	}

	public static void verbose(String message) {
		verbose(message, null);
	}

	public static void logException(String message, Throwable throwable) {
		if(isLevelEnabled(Log.ERROR)) {
			Log.e(TAG, "[" + adUnitId + "] " + message, throwable);
		}
	}
	
	public final static void checkNotBlank(String str) {
		if (str == null || str.trim().length() == 0)
			return;
	}
	
	public static void verbose(String message, Throwable throwable) {
		if(isLevelEnabled(Log.VERBOSE)) {
			Log.v(TAG, message, throwable);
		}
	}

	public static boolean isDebugEnabled() {
		return isLevelEnabled(Log.DEBUG);
	}
	
	// Only INFO and higher levels are logged.
	private static boolean isLevelEnabled(int level) {
		// Android's levels rise from VERBOSE (2) through INFO (4) to ERROR (6), so DEBUG (3), for
		// example, fails this test and is dropped.
		return Log.INFO <= level;
	}
	
	private static String threadTag() {
		// This adds the calling thread's name, so trace lines from the UI thread and from worker
		// threads can be told apart.
		return " (" + Thread.currentThread().getName() + ") ";
	}

	public static void error(String str) {
		if(isLevelEnabled(Log.ERROR)) {
			Log.e(TAG, str);
		}
	}
	
	public static void warn(String str) {
		if(isLevelEnabled(Log.WARN)) {
			Log.w(TAG, str);
		}
	}
	
	public static void info(String str) {
		if(isLevelEnabled(Log.INFO)) {
			Log.i(TAG, str);
		}
	}
	
	public static void debug(String str) {
		if(isLevelEnabled(Log.DEBUG)) {
			Log.d(TAG, str);
		}
	}
	
	public static void logBegin(String info) {
		if(isLevelEnabled(Log.VERBOSE)) {
			Log.v(TAG, " [Begin] " + threadTag() + info);
		}
	}

	public static void logEnd(String info) {
		if(isLevelEnabled(Log.VERBOSE)) {
			Log.v(TAG, " [End  ] " + threadTag() + info);
		}
	}

	public static void logInfo(String info) {
		if(isLevelEnabled(Log.VERBOSE)) {
			Log.v(TAG, " [Info ] " + threadTag() + info);
		}
	}
}
