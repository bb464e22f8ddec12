/*
 * Runnable that finishes an activity held through a weak reference, doing nothing if the activity
 * has already been collected.
 */
package com.calralor.mobplate.ads.inner;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class FinishActivityTask implements Runnable {

	private WeakReference activityRef = null;

	public FinishActivityTask(Activity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void run() {
		Activity activity = (Activity) activityRef.get();
		if (activity != null)
			activity.finish();

	}
}
