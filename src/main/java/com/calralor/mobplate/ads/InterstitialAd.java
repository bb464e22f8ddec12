/*
 * A single, process-wide full-screen ad that holds one InterstitialAdManager. init must run before
 * getInstance returns anything other than null. After that, loadAd fetches an ad and show opens it
 * in AdActivity once the manager reports it is suspended. Exceptions are caught and logged, not
 * thrown to the caller.
 */
package com.calralor.mobplate.ads;

import android.app.Activity;

import com.calralor.mobplate.ads.inner.ActionMessage;
import com.calralor.mobplate.ads.inner.AdLog;
import com.calralor.mobplate.ads.inner.AbstractAdManager;
import com.calralor.mobplate.ads.inner.AdCloseTask;
import com.calralor.mobplate.ads.inner.ErrorMessages;
import com.calralor.mobplate.ads.inner.InterstitialAdManager;

public class InterstitialAd implements Ad {
	private static volatile InterstitialAd instance = null;

	private AbstractAdManager adManager;

	private InterstitialAd() {
		adManager = null;
	}

	/**
	 * Returns null until an init call has succeeded.
	 */
	public static InterstitialAd getInstance() {
		return instance;
	}

	/**
	 * Uses double-checked locking on the volatile instance, so only one thread builds the manager.
	 * Returns true when an instance already exists, and false only when building it threw. Later
	 * calls ignore their activity and unit id.
	 */
	public static boolean init(Activity activity, String adUnitId) {

		boolean result = true;
		if (instance == null) {
			synchronized (InterstitialAd.class) {
				if (instance == null)
					try {
						InterstitialAd ad = new InterstitialAd();
						// Published only once its manager is built, so if this throws, instance
						// stays null and a later call to init builds it again.
						ad.adManager = new InterstitialAdManager(activity,
								ad, adUnitId);
						instance = ad;
					} catch (Exception e) {
						AdLog.error(ErrorMessages.getMessage(1));
						AdLog.logException(
								"unexcepted error!:InterstitialAd constructor",
								e);
						result = false;
					}
			}
		}
		return result;
	}

	@Override
	public boolean isReady() {
		return adManager == null ? false : adManager.isSuspended();
	}

	@Override
	public void loadAd(AdRequest request) {
		try {
			adManager.loadAd(request);
		} catch (Exception e) {
			AdLog.error(ErrorMessages.getMessage(1));
			AdLog.logException("unexcepted error!:InterstitialAd.loadAd", e);
		}
	}

	@Override
	public void setAdListener(AdListener listener) {
		if (adManager != null)
			adManager.setListener(listener);
	}

	/**
	 * When the ad is not ready, this only logs an info message and opens nothing.
	 */
	public void show(Activity activity) {
		try {
			if (isReady()) {
				// Resumes the suspended manager and gives it a fresh close task before launching
				// the ad screen.
				adManager.resume();
				// The cast holds because init is the only place that assigns the manager, and it
				// always assigns an InterstitialAdManager.
				InterstitialAdManager interstitialManager = (InterstitialAdManager) adManager;
				interstitialManager.closeTask = new AdCloseTask(
						interstitialManager);
				AdActivity.launchAdActivity(adManager, activity,
						new ActionMessage("interstitial"));
			} else {
				AdLog.logInfo(ErrorMessages.getMessage(2));
			}
		} catch (Exception e) {
			AdLog.error(ErrorMessages.getMessage(1));
			AdLog.logException("unexcepted error!:InterstitialAd.show", e);
		}
	}

	@Override
	public void stopLoading() {
		try {
			adManager.stopLoadingAd();
		} catch (Exception e) {
			AdLog.error(ErrorMessages.getMessage(1));
			AdLog.logException("unexcepted error!:InterstitialAd.stopLoading",
					e);
		}
	}
}
