/*
 * Configures a WebView for showing ad pages inside the in-app browser. The constructor turns on
 * JavaScript, file access, zoom and a wide viewport, chooses a default zoom from the screen
 * density, and installs a navigation client, a chrome client and a download handler that each
 * receive this view. The listener and loading fields are package-visible; AdBrowserView reads
 * loading to decide between stopping and reloading.
 */
package com.calralor.mobplate.ads.inner;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class AdWebView extends WebView {
	NavigationListener listener;
	/**
	 * Read by AdBrowserView.reloadOrStop to choose between stop and reload.
	 */
	boolean loading;
	final Activity activity;

	public AdWebView(Activity activity, NavigationListener listener) {
		super(activity);
		this.activity = activity;
		// requestWindowFeature only works before the activity's content is set, so this view has
		// to be constructed before that point.
		activity.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		activity.setProgressBarIndeterminateVisibility(true);
		this.listener = listener;
		WebSettings webSettings = getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLightTouchEnabled(true);
		webSettings.setSavePassword(true);
		WebSettings.ZoomDensity zoomDensity;
		// Example: a 120 dpi (low) screen gets CLOSE, 240 dpi (high) gets FAR, and any density
		// outside the three listed, such as 320 dpi, falls back to MEDIUM.
		switch (getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		default:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		}
		webSettings.setDefaultZoom(zoomDensity);
		setWebViewClient(new NavigationClient(this));
		setWebChromeClient(new ProgressChromeClient(this));
		setDownloadListener(new DownloadHandler(this));
	}
}
