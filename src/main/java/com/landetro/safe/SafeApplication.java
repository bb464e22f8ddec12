/*
 * Holds the Baidu map manager that every tab uses, and releases it when the application
 * terminates.
 */
package com.landetro.safe;

import android.app.Application;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * 应用：地图管理器由各个Tab共享
 */
public class SafeApplication extends Application {
	BMapManager mBMapMan = null;
	String mStrKey = "YOUR_BMAP_KEY";

	/**
	 * Logs the map library's network and key-permission error codes under the "SafeApplication"
	 * tag.
	 */
	static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Log.w("SafeApplication", "map network error " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.w("SafeApplication", "map key error " + iError);
		}
	}

	@Override
	public void onTerminate() {
		// Destroys the map manager only if one was set, then clears the field so it is not
		// destroyed twice.
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onTerminate();
	}
}
