// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the listener of search results.
package com.baidu.mapapi;

public interface MKSearchListener {
	void onGetPoiResult(MKPoiResult result, int type, int error);

	void onGetAddrResult(MKAddrInfo info, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

	void onGetTransitRouteResult(MKTransitRouteResult result, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);
}
