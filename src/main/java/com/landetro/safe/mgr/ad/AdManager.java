/*
 * Finds the banner with id adLayout in the activity's current layout and starts loading an ad into
 * it with a default request.
 */
package com.landetro.safe.mgr.ad;

import android.app.Activity;

import com.calralor.mobplate.ads.AdRequest;
import com.calralor.mobplate.ads.AdView;
import com.landetro.safe.R;

/**
 * 广告：加载布局中的横幅（adLayout）
 */
public class AdManager {
	public static void showXmlAd(Activity activity) {
		AdView adView = (AdView) activity.findViewById(R.id.adLayout);
		adView.loadAd(new AdRequest());
	}
}
