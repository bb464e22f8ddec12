/*
 * Runnable that closes an interstitial ad through a weakly held manager, doing nothing if the
 * manager has already been collected.
 */
package com.calralor.mobplate.ads.inner;

import java.lang.ref.WeakReference;

public final class AdCloseTask implements Runnable {

	private WeakReference adRef = null;

	public AdCloseTask(InterstitialAdManager adManager) {
		adRef = new WeakReference(adManager);
	}

	@Override
	public final void run() {
		InterstitialAdManager manager = (InterstitialAdManager) adRef.get();
		if (manager != null)
			manager.closeAd();
	}
}
