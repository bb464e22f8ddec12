package com.calralor.mobplate.ads.inner;

/**
 * The actions of the in-app browser's toolbar buttons.
 */
public interface BrowserControls {

	void goBack();

	void goForward();

	/**
	 * One button that reloads, or stops a page still loading.
	 */
	void reloadOrStop();

	void exit();
}
