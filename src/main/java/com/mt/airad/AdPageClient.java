/*
 * When the ad page finishes loading, hides the vertical scrollbar, sets the Boolean tag true on
 * the WebView held since construction (not necessarily the callback's parameter), and then calls
 * AdManager.resumePendingLoad.
 */
package com.mt.airad;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdPageClient extends WebViewClient {
	final AdManager adLoader;
	final WebView webView;

	AdPageClient(final AdManager adLoader, final WebView webView) {
		this.adLoader = adLoader;
		this.webView = webView;
	}

	public final void onPageFinished(final WebView webView, final String url) {
		this.webView.setVerticalScrollBarEnabled(false);
		this.webView.setTag(true);
		this.adLoader.resumePendingLoad();
	}
}
