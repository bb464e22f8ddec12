/*
 * A two-child ViewSwitcher form of AdWebContainer. setClients must run first, pairing one client
 * with each WebView child. loadHtml and stopLoading act only on getNextView, the hidden child.
 * markLoaded flags that same child's client, and showNextAd then slides it in, so the next load
 * targets the other child.
 */
package com.calralor.mobplate.ads.inner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ViewSwitcher;

/**
 * Holds two WebViews. HTML loads into the hidden one, and showNextAd slides it into view.
 */
public final class AdWebFlipper extends ViewSwitcher implements AdWebContainer {

	/**
	 * clients[i] is the client of child i. It stays null until setClients succeeds, and until then
	 * markLoaded only logs.
	 */
	private AdWebClient[] clients = null;
	
	public AdWebFlipper(final Context context) {
		super(context);

		// Every showNext runs these same slide animations.
		this.setInAnimation(AnimationUtils.loadAnimation(context,
						android.R.anim.slide_in_left));
		this.setOutAnimation(AnimationUtils.loadAnimation(context,
						android.R.anim.slide_out_right));

		// Both children are set up the same way, so either one can be the hidden load target.
		WebView web1 = new WebView(context);
		web1.getSettings().setJavaScriptEnabled(true);
		web1.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		DeviceInfo.applyUserAgent(web1);
		this.addView(web1, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		WebView web2 = new WebView(context);
		web2.getSettings().setJavaScriptEnabled(true);
		web2.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		DeviceInfo.applyUserAgent(web2);
		this.addView(web2, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		clients = null;
	}

	@Override
	public View asView() {
		return this;
	}

	@Override
	public void loadHtml(String baseUrl, String content) {
		WebView next = (WebView) this.getNextView();
		next.loadDataWithBaseURL(baseUrl, content, "text/html", "utf-8", null);
	}

	@Override
	public void setClients(AdWebClient... clients) {
		final int count = this.getChildCount();
		
		// With any count other than the child count (two), the call only logs and leaves the
		// clients as they were.
		if(clients.length != count) {
			AdLog.logInfo("AdWebClients 's count was not equale innerView's child count");
			return;
		}
		
		this.clients = new AdWebClient[count];
		for(int i=0; i<count; i++) {
			this.clients[i] = clients[i];
			((WebView) this.getChildAt(i)).setWebViewClient(clients[i]);
		}
	}

	@Override
	public void markLoaded() {
		if (clients == null)
			AdLog.logInfo("adWebViewClients was null");

		else {
			// Marks the hidden child, the one loadHtml writes to. This must run before showNextAd
			// swaps the children.
			final int index = (this.getDisplayedChild() == 0 ? 1 : 0);
			// For example, while child 0 is displayed, clients[1] is the one flagged.
			clients[index].loaded = true;
		}
	}

	@Override
	public void showNextAd() {
		this.showNext();
	}

	@Override
	public void stopLoading() {
		WebView next = (WebView) this.getNextView();
		// Only the hidden child's load is stopped, and the displayed page keeps running.
		next.stopLoading();
	}

}
