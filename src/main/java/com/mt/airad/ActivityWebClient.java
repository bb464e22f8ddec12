package com.mt.airad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 拦截广告和页面的跳转
 * 
 */
final class ActivityWebClient extends WebViewClient {
	/**
	 * Activity passed to MultiAD's static helpers on each page event; it also starts the intents
	 * for non-http URLs.
	 */
	final MultiAD activity;

	ActivityWebClient(final MultiAD activity) {
		this.activity = activity;
	}

	public final void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
	}

	public final void onFormResubmission(final WebView view, final Message dontResend, final Message resend) {
		super.onFormResubmission(view, dontResend, resend);
	}

	public final void onLoadResource(final WebView view, final String url) {
		super.onLoadResource(view, url);
	}

	public final void onPageFinished(final WebView view, final String url) {
		// The close button is requested before the base handler runs, each time any page in this
		// WebView finishes loading.
		MultiAD.showCloseButton(this.activity);
		super.onPageFinished(view, url);
	}

	public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		MultiAD.showProgress(this.activity);
	}

	public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
		// Progress is marked dismissed before base handling, so a failed load does not leave the
		// progress state active.
		MultiAD.markProgressDismissed(this.activity);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	public final void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	public final void onScaleChanged(final WebView view, final float oldScale, final float newScale) {
		super.onScaleChanged(view, oldScale, newScale);
	}

	public final void onTooManyRedirects(final WebView view, final Message cancelMsg, final Message continueMsg) {
		super.onTooManyRedirects(view, cancelMsg, continueMsg);
	}

	public final void onUnhandledKeyEvent(final WebView view, final KeyEvent event) {
		super.onUnhandledKeyEvent(view, event);
	}

	public final boolean shouldOverrideKeyEvent(final WebView view, final KeyEvent event) {
		return super.shouldOverrideKeyEvent(view, event);
	}

	/**
	 * 拦截页面的跳转, 如果是http://开头的Url那么交给WebView默认处理，否则交给系统处理
	 */
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		if (url != null) {
			if (!url.startsWith("http://")) {
				try {
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// If no app can handle the URI, the exception is swallowed and true is still
					// returned, so the WebView never tries to load that URL itself.
					this.activity.startActivity(intent);
				} catch (final Exception e) {
					return true;
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		// A null URL is consumed and nothing is loaded.
		return true;
	}
}
