// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: network and key errors of the map manager.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
