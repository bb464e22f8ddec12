/*
 * Callback for enabling or disabling back and forward navigation controls.
 */
package com.calralor.mobplate.ads.inner;

public abstract interface NavigationListener {

	void setForwardEnabled(boolean forwardEnabled);

	void setBackEnabled(boolean backEnabled);
}
