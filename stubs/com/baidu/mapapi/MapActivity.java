// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the activity that holds a map view.
package com.baidu.mapapi;

import android.app.Activity;

public class MapActivity extends Activity {
	public boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}
}
