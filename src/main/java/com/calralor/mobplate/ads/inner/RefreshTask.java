package com.calralor.mobplate.ads.inner;

import java.lang.ref.WeakReference;

/**
 * The timed banner refresh; AbstractAdManager.refresh posts it again for the next tick.
 */
public final class RefreshTask implements Runnable {

	/**
	 * Weak, so a scheduled refresh never keeps a discarded manager alive; it then does nothing.
	 */
	private WeakReference managerRef = null;

	public RefreshTask(AbstractAdManager manager) {
		managerRef = new WeakReference(manager);
	}

	@Override
	public final void run() {
		AbstractAdManager manager = (AbstractAdManager) managerRef.get();
		if (manager != null)
			manager.refresh();
	}
}
