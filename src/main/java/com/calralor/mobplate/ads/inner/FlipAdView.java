/*
 * Stacks two JavaScript-enabled WebViews in a frame so one can load the next ad while the other is
 * on screen. currentIndex chooses between them: loadHtml, stopLoading and markLoaded all act on
 * the child that is not at currentIndex. showNextAd starts a 500 ms turn from 0 to 90 degrees
 * about the X axis and hands its end to a FlipAnimationListener. setClients must receive one
 * AdWebClient per child before markLoaded has anything to mark.
 */
package com.calralor.mobplate.ads.inner;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;

public final class FlipAdView extends FrameLayout implements AdWebContainer {
	private AdWebClient[] webViewClients = null;
	float pivotX;
	float pivotY;
	int currentIndex = 0;

	public FlipAdView(Context context) {
		super(context);
		int shortSide = DeviceInfo.getShortSide();
		// The pivot is the middle of the short side across, and half of a band 48/320 of the short
		// side down. With a short side of 480, pivotX is 240 and pivotY is 480*48/320/2 = 36,
		// computed in integers before becoming a float.
		pivotX = shortSide / 2.0f;
		pivotY = (shortSide * 48) / 320 / 2;
		WebView view1 = new WebView(context);
		view1.getSettings().setJavaScriptEnabled(true);
		view1.getSettings().setBlockNetworkImage(false);
		view1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		DeviceInfo.applyUserAgent(view1);
		addView(view1, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		WebView view2 = new WebView(context);
		view2.getSettings().setJavaScriptEnabled(true);
		view2.getSettings().setBlockNetworkImage(false);
		view2.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		DeviceInfo.applyUserAgent(view2);
		addView(view2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		webViewClients = null;
	}
	
	private View getCurrentWebView() {
		// A currentIndex of 0 gives child 1; any other value gives child 0.
		return getChildAt(((currentIndex == 0) ? 1 : 0));
	}

	@Override
	public final View asView() {
		return this;
	}

	@Override
	public final void loadHtml(String baseUrl, String html) {
		((WebView) getCurrentWebView()).loadDataWithBaseURL(baseUrl, html,
				"text/html", "utf-8", null);
	}

	@Override
	public final void setClients(AdWebClient... adWebViewClients) {
		int childCount = this.getChildCount();
		// If the count differs from the child count (two), only a log line is written and any
		// clients set earlier stay.
		if (adWebViewClients.length != childCount) {
			AdLog
					.verbose("AdWebClients 's count was not equale innerView's child count");
		} else {
			webViewClients = new AdWebClient[childCount];
			for (int i = 0; i < childCount; i++) {
				webViewClients[i] = adWebViewClients[i];
				((WebView) getChildAt(i)).setWebViewClient(adWebViewClients[i]);
			}
		}
	}

	@Override
	public final void markLoaded() {
		if (this.webViewClients == null) {
			AdLog.verbose("adWebViewClients was null");
		} else {
			// Marks the client of the view not at currentIndex as loaded.
			int nextIndex = (currentIndex == 0) ? 1 : 0;
			webViewClients[nextIndex].loaded = true;
		}
	}

	@Override
	public final void showNextAd() {
		// fillAfter keeps the view at 90 degrees, edge-on, after the animation ends.
		Animation rotateIn = new Rotate3dAnimation(0, 90, pivotX, pivotY);
		rotateIn.setDuration(500);
		rotateIn.setFillAfter(true);
		rotateIn.setInterpolator(new AccelerateInterpolator());
		rotateIn.setAnimationListener(new FlipAnimationListener(this));
		this.startAnimation(rotateIn);
	}

	@Override
	public final void stopLoading() {
		((WebView) getCurrentWebView()).stopLoading();
	}
}
