/*
 * Callback for the outcome of an ad load: the ad HTML with its URL, or an error.
 */
package com.calralor.mobplate.ads.inner;

import com.calralor.mobplate.ads.AdRequestError;

public abstract interface AdLoadListener {

	void onReceiveAd(String htmlAdString, String url);

	void onReceiveError(AdRequestError error);

}
