// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: an address search result.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKAddrInfo {
	public String strAddr;
	public GeoPoint geoPt;
	public ArrayList<MKPoiInfo> poiList;
}
