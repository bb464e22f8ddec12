package com.calralor.mobplate.ads.inner;

import com.calralor.mobplate.ads.AdRequestError;

public abstract interface AdListener2 {

	void onReceiveAd(String htmlAdString, String url);

	void onReceiveError(AdRequestError error);

}
