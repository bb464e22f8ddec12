package com.landetro.safe.mgr.ad;

import android.app.Activity;

public class AdManager {
	public static void showXmlAd(Activity activity) {
	}
}
