package com.calralor.mobplate.ads;

/**
 * An ad that loads from a request and reports to one listener: the banner AdView and the
 * interstitial InterstitialAd.
 */
public interface Ad {

	boolean isReady();

	void loadAd(AdRequest request);

	void setAdListener(AdListener listener);

	void stopLoading();
}
