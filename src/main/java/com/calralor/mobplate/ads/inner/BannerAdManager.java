package com.calralor.mobplate.ads.inner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calralor.mobplate.ads.Ad;
import com.calralor.mobplate.ads.AdRequestError;
import com.calralor.mobplate.ads.AdSize;

/**
 * Ad manager for the banner AdView. Its web container follows the ad's transition: AdWebFlipper
 * slides, FlipAdView flips and SingleAdWebView shows the next ad without one.
 */
public final class BannerAdManager extends AbstractAdManager {

	public BannerAdManager(Activity activity, Ad ad, AdSize adSize, String adUnitId) {
		super(activity, ad, adSize, adUnitId);
	}

	@Override
	protected Context createContext(Activity activity) {
		return activity;
	}

	@Override
	protected boolean isAdView() {
		return true;
	}

	@Override
	public AdType getAdType() {
		return AdType.bannerAd;
	}

	/**
	 * Builds the container for the current animation type; one already in the AdView gives its
	 * place to the new one.
	 */
	@Override
	public synchronized void setup() {
		Context ctx = getContext();
		// Without a context no container is built and the current one stays.
		if (ctx == null) {
			AdLog.logInfo("context was null while trying to create an AdWebView.");
			return;
		}
		AdWebContainer old = webView;
		if (animationType == AnimationType.rotation)
			webView = new FlipAdView(ctx);
		else if (animationType == AnimationType.slide)
			webView = new AdWebFlipper(ctx);
		else
			webView = new SingleAdWebView(ctx);
		// Two clients: two-view containers use both, and SingleAdWebView keeps only the first.
		webView.setClients(new AdWebClient(this, MessageRouter.HANDLERS), new AdWebClient(this,
				MessageRouter.HANDLERS));

		View oldView = old == null ? null : old.asView();
		if (oldView != null && oldView.getParent() != null) {
			ViewGroup parent = (ViewGroup) oldView.getParent();
			// The new container takes the old one's index and layout params, so the AdView's
			// layout does not change.
			parent.addView(webView.asView(), parent.indexOfChild(oldView), oldView.getLayoutParams());
			parent.removeView(oldView);
		}
	}

	@Override
	public synchronized void onAnimationType(AnimationType type) {
		// Same type: no rebuild, so the current container and its page stay.
		if (type == animationType)
			return;
		super.onAnimationType(type);
		setup();
	}

	@Override
	public synchronized void notifyAdFailed(AdRequestError error) {
		// Cleared on failure too, as in notifyAdReceived.
		this.loader = null;
		super.notifyAdFailed(error);
	}

	/**
	 * Clears the loader, so refreshes and later loads may start, and marks the banner ready.
	 */
	@Override
	public synchronized void notifyAdReceived() {
		loader = null;
		suspend();
		// The arrival time from which later click and dismissal figures are measured.
		stats.onReceived();
		super.notifyAdReceived();
	}
}
