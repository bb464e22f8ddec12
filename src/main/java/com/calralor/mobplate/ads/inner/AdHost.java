package com.calralor.mobplate.ads.inner;

public abstract interface AdHost {

	AdWebContainer getRequestConfig();

	RefreshController getRefreshTask();

	AdType getAdType();

	int getTimeout();
}
