package com.calralor.mobplate.ads;

/**
 * Callbacks of an Ad, all called on the UI thread.
 */
public interface AdListener {

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequestError error);

	/**
	 * A full screen (interstitial or landing page) is shown over the app.
	 */
	void onPresentScreen(Ad ad);

	/**
	 * AdActivity reports this, like onPresentScreen, only for interstitials and landing pages.
	 */
	void onDismissScreen(Ad ad);

	/**
	 * A click handed the user on to another application.
	 */
	void onLeaveApplication(Ad ad);
}
