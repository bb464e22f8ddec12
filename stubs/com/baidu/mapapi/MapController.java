// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the controller that moves a map view.
package com.baidu.mapapi;

public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public void animateTo(GeoPoint point) {
		view.center = point;
		view.invalidate();
	}
}
