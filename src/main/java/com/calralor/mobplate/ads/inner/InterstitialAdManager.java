/*
 * Ad manager for interstitials, using the activity itself as its context. setup builds a hidden
 * SingleAdWebView with interstitial web clients. notifyAdReceived clears the loader, shows that
 * view and records stats before the superclass handling runs. notifyAdFailed counts no-fill and
 * network errors the same way. closeAd runs the pending finishTask at most once.
 */
package com.calralor.mobplate.ads.inner;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calralor.mobplate.ads.Ad;
import com.calralor.mobplate.ads.AdRequestError;
import com.calralor.mobplate.ads.InterstitialAd;

public final class InterstitialAdManager extends AbstractAdManager implements AdHost, RefreshController {

	/**
	 * This is set through setRefreshDelay.
	 */
	public long delayMillis = 0;
	public AdCloseTask closeTask = null;
	public FinishActivityTask finishTask = null;

	public InterstitialAdManager(Activity activity, Ad ad, String adUnitId) {
		super(activity, ad, null, adUnitId);
	}

	/**
	 * For any ad that isn't an InterstitialAd this returns null, so setup then passes null clients
	 * to the web view.
	 */
	private AdWebClient createWebClient() {
		// Only interstitial ads get a web client.
		if(!(ad instanceof InterstitialAd))
			return null;

		return new AdWebClient(this, MessageRouter.HANDLERS);
	}

	@Override
	protected Context createContext(Activity activity) {
		return activity;
	}

	@Override
	public void setRefreshDelay(long delayInMillis) {
		delayMillis = delayInMillis;
	}

	@Override
	public synchronized void notifyAdFailed(AdRequestError errorCode) {
		// The finished request is cleared before the stats and the superclass failure handling
		// run.
		this.loader = null;
		if (errorCode == AdRequestError.NO_FILL) {
			stats.onNoFill();
		}
		if (errorCode == AdRequestError.NETWORK_ERROR) {
			stats.onNetworkError();
		}

		super.notifyAdFailed(errorCode);
	}

	@Override
	protected boolean isAdView() {
		return false;
	}

	@Override
	public synchronized void notifyAdReceived() {
		loader = null;
		suspend();
		webView.setVisibility(View.VISIBLE);
		stats.onReceived();

		super.notifyAdReceived();
	}

	@Override
	public synchronized void notifyDismissScreen() {
		stats.onDismissed();

		super.notifyDismissScreen();
	}

	/**
	 * Run by closeTask once the shown interstitial has stood delayMillis: closes its AdActivity
	 * through finishTask.
	 */
	public synchronized void closeAd() {
		if (finishTask != null)
			finishTask.run();
		// The task is cleared after it runs, so a second closeAd does nothing.
		finishTask = null;
	}

	@Override
	public AdType getAdType() {
		return AdType.intertitialAd;
	}

	@Override
	public synchronized void setup() {
		Context ctx = getContext();
		// Without a context no view is built, and webView keeps whatever value it had.
		if (ctx  == null) {
			AdLog.logInfo("context was null while trying to create an AdWebView.");
			return;
		}

		webView = new SingleAdWebView(ctx);
		// The view stays GONE until notifyAdReceived makes it visible.
		webView.setVisibility(View.GONE);
		// Two clients are passed, to match the two-child container. SingleAdWebView keeps only the
		// first.
		webView.setClients(createWebClient(), createWebClient());
	}

}
