package com.calralor.mobplate.ads.inner;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

/**
 * Client of an ad's web views. szmsg control links go to MessageRouter; a page marked loaded
 * (AdWebContainer.markLoaded) is shown once it finishes, its tracking URLs are requested and the
 * manager is told the ad arrived.
 */
public final class AdWebClient extends WebViewClient {

	boolean loaded = false;

	private final AbstractAdManager manager;

	private final Map handlers;

	public AdWebClient(AbstractAdManager manager, Map handlers) {
		this.manager = manager;
		this.handlers = handlers;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		// Returning false lets the view load ordinary links itself; control links are consumed
		// here.
		if (!MessageRouter.isControlUri(uri))
			return false;
		MessageRouter.dispatch(manager, handlers, uri);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Only a page marked loaded goes on. The flag is cleared, so later finishes do nothing
		// until markLoaded is called again.
		if (!loaded)
			return;
		loaded = false;
		manager.getWebContainer().showNextAd();
		manager.pingTrackingUrls();
		manager.post(new PostLoadRunnable(manager));
	}
}
