package com.calralor.mobplate.ads.inner;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * <p>This WebChromeClient is used to update the activity's "throbber" as well
 * as the window title.</p>
 */
final class ProgressChromeClient extends WebChromeClient {

	private AdWebView owner;
	
	ProgressChromeClient(AdWebView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);

		// Negative progress values are ignored completely.
		if (newProgress >= 0) {
			if (owner.activity != null) {
				// At 100 the progress bar and the spinner are hidden. Below that, the indeterminate
				// spinner is shown along with the value.
				if (newProgress >= 100) {
					owner.activity.setProgressBarVisibility(false);
					owner.activity.setProgressBarIndeterminateVisibility(false);
				} else {
					owner.activity.setProgressBarIndeterminateVisibility(true);
					owner.activity.setProgress(newProgress);
				}
			}

			// Loading stays true until progress reaches exactly 100. Any other value sets it
			// again.
			if (newProgress == 100) {
				if (owner.loading) {
					owner.loading = false;
				}
			} else if (!owner.loading) {
				owner.loading = true;
			}
		}
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		
		if (owner.activity != null) {
			owner.activity.setTitle(title);
		}
	}
}
