/*
 * Contract for an object supplying an ad's web container, refresh controller, type and timeout.
 */
package com.calralor.mobplate.ads.inner;

public abstract interface AdHost {

	AdWebContainer getWebContainer();

	RefreshController getRefreshController();

	AdType getAdType();

	int getTimeout();
}
