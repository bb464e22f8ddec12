/*
 * When a page finishes, this enables owner.listener's back and forward buttons to match the
 * WebView's history. Each page start sets owner.loading, which ProgressChromeClient clears at 100
 * percent.
 */
package com.calralor.mobplate.ads.inner;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the navigation buttons and the loading flag of the owning web view up to date.
 */
final class NavigationClient extends WebViewClient {

	private AdWebView owner;
	
	NavigationClient(AdWebView owner) {
		this.owner = owner;
	}

	@Override
	public final void onPageFinished(WebView webview, String url) {
		super.onPageFinished(webview, url);

		// owner.listener must be set before the first page finishes, because it is called here
		// with no null check.
		owner.listener.setForwardEnabled(webview.canGoForward());
		owner.listener.setBackEnabled(webview.canGoBack());
	}

	@Override
	public final void onPageStarted(WebView webview, String url, Bitmap favicon) {
		super.onPageStarted(webview, url, favicon);

		owner.loading = true;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
		// The default WebViewClient decision is kept unchanged.
		return super.shouldOverrideUrlLoading(webview, url);
	}
}
