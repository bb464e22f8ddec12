/*
 * Shows an in-app browser view inside the given activity and loads the URL when constructed. It
 * forwards the back, forward and reload-or-stop controls to that browser, and exit finishes the
 * activity.
 */
package com.calralor.mobplate.ads.inner;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

/**
 * 浏览广告
 *
 */
public final class BrowserLayout extends RelativeLayout implements
		BrowserControls
{
	private Activity activity;
	private AdBrowserView browser;

	public BrowserLayout(Activity activity, String url)
	{
		super(activity);
		this.activity = activity;

		// requestWindowFeature must run before the activity sets its content, so this layout has
		// to be built before setContentView.
		activity.requestWindowFeature(Window.FEATURE_PROGRESS);
		activity.setProgressBarIndeterminate(false);

		this.browser = new AdBrowserView(activity, this);
		this.browser.loadUrl(url);
		this.addView(this.browser);
		browser.setVisibility(View.VISIBLE);
	}

	@Override
	public final void goForward()
	{
		if (AdLog.isDebugEnabled())
		{
			AdLog.debug("forward()");
		}
		this.browser.goForward();
	}

	@Override
	public final void goBack()
	{
		if (AdLog.isDebugEnabled())
		{
			AdLog.debug("back()");
		}
		this.browser.goBack();
	}

	@Override
	public final void reloadOrStop()
	{
		if (AdLog.isDebugEnabled())
		{
			AdLog.debug("refresh()");
		}
		this.browser.reloadOrStop();
	}

	@Override
	public final void exit()
	{
		// Finishes the whole hosting activity, not only this layout.
		activity.finish();
	}
}
