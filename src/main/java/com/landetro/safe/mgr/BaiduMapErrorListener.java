package com.landetro.safe.mgr;

import android.util.Log;

import com.baidu.mapapi.MKGeneralListener;

final class BaiduMapErrorListener implements MKGeneralListener
{
	@Override
	public void onGetNetworkState(int iError) {
		Log.w("GpsManager", "map network error " + iError);
	}

	@Override
	public void onGetPermissionState(int iError) {
		Log.w("GpsManager", "map key error " + iError);
	}
}
