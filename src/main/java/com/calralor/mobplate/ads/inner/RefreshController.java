package com.calralor.mobplate.ads.inner;

/**
 * What a loaded ad and its page may change on their manager: refresh timing, transition,
 * tracking and the screen callbacks.
 */
public interface RefreshController {

	void setTimeout(int timeout);

	void setAnimationType(AnimationType animationType);

	void addClickTrackingUrl(String url);

	/**
	 * Milliseconds, like setRefreshDelay; AdLoadTask passes the reply's seconds times 1000.
	 */
	void setRefreshInterval(long milliseconds);

	void setRefreshDelay(long delay);

	void onAdClicked();

	void notifyPresentScreen();

	void notifyDismissScreen();

	void notifyLeaveApplication();
}
