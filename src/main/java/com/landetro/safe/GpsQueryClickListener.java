/*
 * Starts an address search from the text typed in GpsActivity's input field. A new MKSearch is
 * bound to the application's shared map manager on every click, and GpsActivity.MySearchListener
 * gets the geocoding result.
 */
package com.landetro.safe;

import android.view.View;

import com.baidu.mapapi.MKSearch;
import com.landetro.safe.mgr.ToastManager;

/**
 * 地址搜索：结果由 GpsActivity.MySearchListener 写入结果视图
 */
public class GpsQueryClickListener implements View.OnClickListener {
	private final GpsActivity activity;

	public GpsQueryClickListener(GpsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String address = activity.input.getText().toString().trim();
		// Input is trimmed first, so an input of only spaces also counts as empty and only shows
		// the toast.
		if ("".equals(address)) {
			ToastManager.showNotNull(activity);
			return;
		}
		SafeApplication app = (SafeApplication) activity.getApplication();
		MKSearch search = new MKSearch();
		search.init(app.mBMapMan, new GpsActivity.MySearchListener(activity));
		// The second argument is the city, left empty here.
		search.geocode(address, "");
	}
}
