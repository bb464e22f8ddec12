// Stand-in for the Umeng analytics SDK (com.mobclick.android), which no registry serves.
// It sends nothing: it logs the sessions and the uncaught errors it is asked to report.
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static boolean errorHandlerSet = false;

	public static void setDefaultReportPolicy(Context context, int policy) {
		Log.d(TAG, "report policy " + policy);
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		Log.d(TAG, "update only on wifi: " + onlyWifi);
	}

	public static void update(Context context) {
		Log.d(TAG, "no update server: " + context.getPackageName() + " stays as it is");
	}

	public static synchronized void onError(Context context) {
		if (errorHandlerSet) {
			return;
		}
		errorHandlerSet = true;
		final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				Log.e(TAG, "error report", e);
				if (next != null) {
					next.uncaughtException(thread, e);
				}
			}
		});
	}

	public static void onResume(Context context) {
		Log.d(TAG, "session start: " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "session end: " + context.getClass().getName());
	}
}
