/*
 * Relative layout that keeps the activity and click listener it was built with in public fields
 * for other code to read.
 */
package com.calralor.mobplate.ads.inner;

import android.app.Activity;
import android.widget.RelativeLayout;

public final class AdContainer extends RelativeLayout {
	public Activity activity;
	public OnClickListener clickListener;

	public AdContainer(Activity activity, OnClickListener clickListener) {
		super(activity);
		this.activity = activity;
		this.clickListener = clickListener;
	}
}
