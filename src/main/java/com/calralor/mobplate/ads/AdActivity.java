/*
 * Shows one full screen per launch and reports its start and end to the manager that launched it.
 * launchAdActivity packs the action and parameters into a bundle and parks the manager in a static
 * slot, which onCreate takes and clears under the class lock. A missing manager or bundle finishes
 * the screen at once. A static counter tracks screens on show: onCreate raises it only for the
 * interstitial and browser actions, and onDestroy lowers it and reports dismissal only when action
 * is still set.
 */
package com.calralor.mobplate.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.calralor.mobplate.ads.inner.ActionMessage;
import com.calralor.mobplate.ads.inner.AdLog;
import com.calralor.mobplate.ads.inner.AbstractAdManager;
import com.calralor.mobplate.ads.inner.BrowserLayout;
import com.calralor.mobplate.ads.inner.FinishActivityTask;
import com.calralor.mobplate.ads.inner.InterstitialAdManager;

import java.util.HashMap;

/**
 * The library's full screen, by the message's action: "interstitial" shows the interstitial's web
 * view, "webapp" opens the landing page "u" in the in-app browser, and anything else hands "u" to
 * another application.
 */
public final class AdActivity extends Activity {

	/**
	 * Set by launchAdActivity and cleared by the next onCreate, so a parked manager is taken at
	 * most once.
	 */
	private static AbstractAdManager nextManager = null;

	private static int showing = 0;

	private final Handler handler = new Handler();

	private AbstractAdManager manager = null;

	private String action = null;

	public static void launchAdActivity(AbstractAdManager manager, Activity activity, ActionMessage message) {
		if (activity == null) {
			AdLog.verbose("activity was null while trying to launch the AdActivity.");
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("action", message.action);
		if (message.params != null)
			bundle.putSerializable("params", new HashMap(message.params));
		synchronized (AdActivity.class) {
			nextManager = manager;
		}
		activity.startActivity(new Intent(activity, AdActivity.class).putExtra("message", bundle));
	}

	/**
	 * True while an interstitial or a landing page is on screen.
	 */
	public static synchronized boolean isShowing() {
		return showing > 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		synchronized (AdActivity.class) {
			manager = nextManager;
			nextManager = null;
		}
		Bundle bundle = getIntent().getBundleExtra("message");
		if (manager == null || bundle == null) {
			finish();
			return;
		}
		ActionMessage message = new ActionMessage(bundle);
		action = message.action;
		String url = message.params == null ? null : (String) message.params.get("u");

		if ("interstitial".equals(action)) {
			View view = manager.getActiveWebView().asView();
			// A view can have only one parent, so the web view is detached from wherever it sits
			// before it becomes this screen's content.
			if (view.getParent() != null)
				((ViewGroup) view.getParent()).removeView(view);
			setContentView(view);
			InterstitialAdManager interstitial = (InterstitialAdManager) manager;
			// With a positive delay, closeTask is posted on this screen's handler, and onDestroy
			// removes it if the screen closes first.
			if (interstitial.delayMillis > 0) {
				interstitial.finishTask = new FinishActivityTask(this);
				handler.postDelayed(interstitial.closeTask, interstitial.delayMillis);
			}
		} else if ("webapp".equals(action)) {
			setContentView(new BrowserLayout(this, url));
		} else {
			// Clearing the action stops onDestroy from lowering the counter or reporting
			// dismissal, because this branch never raised the counter.
			action = null;
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				manager.notifyLeaveApplication();
			} catch (Exception e) {
				AdLog.logException("No application opens " + url, e);
			}
			finish();
			return;
		}
		synchronized (AdActivity.class) {
			showing++;
		}
		manager.notifyPresentScreen();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (action != null) {
			// The interstitial's web view leaves this screen, so the next show can take it.
			View view = manager.getActiveWebView().asView();
			if ("interstitial".equals(action) && view.getParent() != null)
				((ViewGroup) view.getParent()).removeView(view);
			synchronized (AdActivity.class) {
				showing--;
			}
			manager.notifyDismissScreen();
		}
		super.onDestroy();
	}
}
