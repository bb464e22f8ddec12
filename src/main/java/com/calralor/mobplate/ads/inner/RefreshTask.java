package com.calralor.mobplate.ads.inner;

import java.lang.ref.WeakReference;

/**
 * The timed banner refresh; AdManager2.refresh posts it again for the next tick.
 */
public final class RefreshTask implements Runnable {

	private WeakReference managerRef = null;

	public RefreshTask(AdManager2 manager) {
		managerRef = new WeakReference(manager);
	}

	@Override
	public final void run() {
		AdManager2 manager = (AdManager2) managerRef.get();
		if (manager != null)
			manager.refresh();
	}
}
