package com.calralor.mobplate.ads.inner;

public abstract interface AdHost {

	AdWebContainer getWebContainer();

	RefreshController getRefreshTask();

	AdType getAdType();

	int getTimeout();
}
