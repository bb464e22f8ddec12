/*
 * Single-WebView form of AdWebContainer, used by InterstitialAdManager. Content loads into the
 * view itself. setClients keeps clients[0] as the WebViewClient, and markLoaded flags that client.
 */
package com.calralor.mobplate.ads.inner;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * Container backed by a single WebView. It keeps only the first client, and showNextAd does
 * nothing.
 */
public final class SingleAdWebView extends WebView implements AdWebContainer {

	/**
	 * WebView's own setVisibility and stopLoading satisfy the rest of the interface.
	 */
	private AdWebClient client;
	
	public SingleAdWebView(final Context context) {
		super(context);
		
		DeviceInfo.applyUserAgent(this);

		this.getSettings().setJavaScriptEnabled(true);
		this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	public View asView() {
		return this;
	}

	@Override
	public void loadHtml(String baseUrl, String content) {
		loadDataWithBaseURL(baseUrl, content, "text/html", "utf-8", null);
	}

	@Override
	public void setClients(AdWebClient... clients) {
		// An empty array throws here, and any clients after the first are ignored.
		client = clients[0];
		this.setWebViewClient(client);
	}

	@Override
	public void markLoaded() {
		// setClients must have run first, or client is null.
		client.loaded = true;
	}

	@Override
	public void showNextAd() {
	}

	@Override
	public final void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
			String historyUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

}
