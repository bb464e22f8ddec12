/*
 * Helpers for the banner tests. startStub points the ad loader at a fresh local stub through a
 * system property. finishRequest waits for the loader's thread, then runs the work it posted to
 * the main looper. finishPage finds the WebView that the load marked and calls onPageFinished on
 * it, as the engine would. awaitHit polls the stub's recorded hits, and Events records listener
 * callbacks as strings so tests can compare the whole sequence.
 */
package com.calralor.mobplate.ads.inner;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calralor.mobplate.ads.Ad;
import com.calralor.mobplate.ads.AdListener;
import com.calralor.mobplate.ads.AdRequestError;

import java.util.ArrayList;
import java.util.List;

import mobplate.stub.AdServerStub;

/** Test helpers: the stand-in, finishing a load as the WebView would, recording callbacks. */
final class AdTestSupport {

	static AdServerStub startStub() throws Exception {
		AdServerStub stub = AdServerStub.start();
		System.setProperty(AdLoadTask.SERVER_PROPERTY, stub.getAdUrl());
		return stub;
	}

	/** Waits for the loader's request, then runs the UI thread's share of the load. */
	static void finishRequest(AbstractAdManager manager) throws Exception {
		// The join times out after 10 seconds without failing. The main-looper idle then runs the
		// UI part of the load.
		manager.getLoader().thread.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Finishes the page a load marked, as the WebView engine would; returns its WebView. */
	static WebView finishPage(AbstractAdManager manager) {
		WebView page = markedPage(manager.getActiveWebView().asView());
		// Passes the base URL of the page's last loadDataWithBaseURL call, so the page must have
		// been loaded that way.
		page.getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	private static WebView markedPage(View view) {
		// Depth-first search: it returns the first WebView whose AdWebClient has loaded set, or
		// null when no view in the tree has it. Every WebView it meets is cast to use an
		// AdWebClient.
		if (view instanceof WebView && ((AdWebClient) ((WebView) view).getWebViewClient()).loaded)
			return (WebView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView page = markedPage(((ViewGroup) view).getChildAt(i));
			if (page != null)
				return page;
		}
		return null;
	}

	static boolean awaitHit(AdServerStub stub, String hit) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart, so it waits about 5 seconds before giving up.
		for (int i = 0; i < 100 && !stub.getHits().contains(hit); i++)
			Thread.sleep(50);
		return stub.getHits().contains(hit);
	}

	static final class Events implements AdListener {
		final List<String> events = new ArrayList<String>();

		public void onReceiveAd(Ad ad) {
			events.add("received");
		}

		public void onFailedToReceiveAd(Ad ad, AdRequestError error) {
			// Records the error's string form, so tests compare against "failed " plus the
			// expected error.
			events.add("failed " + error);
		}

		public void onPresentScreen(Ad ad) {
			events.add("present");
		}

		public void onDismissScreen(Ad ad) {
			events.add("dismiss");
		}

		public void onLeaveApplication(Ad ad) {
			events.add("leave");
		}
	}
}
