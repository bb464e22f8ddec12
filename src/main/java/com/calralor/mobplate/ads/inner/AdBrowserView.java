/*
 * Builds an in-app browser screen: an AdWebView filling the space above a fixed-height
 * ToolbarLayout pinned to the bottom. The web view reports its history state through the
 * NavigationListener methods, which enable or disable the toolbar's back and forward buttons,
 * while goBack, goForward and reloadOrStop pass toolbar actions on to the web view. The bar height
 * is computed during construction and kept in a static field that ToolbarLayout reads while it is
 * being built.
 */
package com.calralor.mobplate.ads.inner;

import android.app.Activity;
import android.widget.RelativeLayout;

public final class AdBrowserView extends RelativeLayout implements
		NavigationListener {

	private final Activity activity;
	private ToolbarLayout toolbar = null;
	private AdWebView webView = null;
	private BrowserControls listener = null;
	/**
	 * Static so ToolbarLayout can read it through getBarHeight; each new AdBrowserView overwrites
	 * it.
	 */
	private static int barHeight = 0;

	public AdBrowserView(Activity activity, BrowserControls listener) {
		super(activity);
		// Must be set before the toolbar is created, because ToolbarLayout sizes its buttons and
		// gradient from getBarHeight.
		barHeight = DeviceInfo.getDefaultHeight(activity);
		this.activity = activity;
		this.listener = listener;

		toolbar = new ToolbarLayout(this.activity, this.listener);
		// An explicit id is needed so the web view's ABOVE rule below can refer to the toolbar.
		toolbar.setId(1005);

		webView = new AdWebView(this.activity, this);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.ABOVE, toolbar.getId());
		addView(webView, layoutParams);

		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				barHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(toolbar, layoutParams);
	}

	public static int getBarHeight() {
		return barHeight;
	}

	public final void loadUrl(String url) {
		webView.loadUrl(url);
	}

	@Override
	public final void setForwardEnabled(boolean enabled) {
		toolbar.forwardButton.setEnabled(enabled);
	}

	public final void goForward() {
		webView.goForward();
	}

	@Override
	public final void setBackEnabled(boolean enabled) {
		toolbar.backButton.setEnabled(enabled);
	}

	public final void goBack() {
		webView.goBack();
	}

	public final void reloadOrStop() {
		// One button serves both roles: while the web view's loading flag is set it stops the
		// load, otherwise it reloads the page.
		if (webView.loading)
			webView.stopLoading();
		else
			webView.reload();
	}

}
