/*
 * Interface for a view that takes HTML data with a base URL and can then be shown.
 */
package com.calralor.mobplate.ads.inner;

public abstract interface LoadableView
{
	abstract public void show();

	abstract public void loadData(String baseUrl, String data);

}
