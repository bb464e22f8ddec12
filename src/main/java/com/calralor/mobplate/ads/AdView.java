/*
 * A layout that hosts one banner ad and passes the Ad calls on to a BannerAdManager. It can be
 * built in code from an Activity, size and unit id, or from XML attributes that name the size,
 * unit id, test flag, keywords and whether to load at once. Both paths end in addAdView, which
 * creates the manager and adds its web view, scaled by screen density. Constructor errors are
 * logged, not thrown, so adManager can stay null. In that case loadAd and stopLoading fail inside
 * their own try blocks and only log.
 */
package com.calralor.mobplate.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.calralor.mobplate.ads.inner.AdLog;
import com.calralor.mobplate.ads.inner.AbstractAdManager;
import com.calralor.mobplate.ads.inner.BannerAdManager;
import com.calralor.mobplate.ads.inner.DeviceInfo;
import com.calralor.mobplate.ads.inner.ErrorMessages;

public class AdView extends RelativeLayout implements Ad {

	private AbstractAdManager adManager;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		// The layout is built on the application context, while the Activity itself goes to the
		// manager.
		super(activity.getApplicationContext());
		adManager = null;
		try {
			addAdView(activity, adSize, adUnitId);
		} catch (Exception e) {
			AdLog.error(ErrorMessages.getMessage(1));
			AdLog.logException("unexcepted error!:AdView addAdView.", e);
		}
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adManager = null;
		try {
			inflateFromXml(context, attrs);
		} catch (Exception e) {
			AdLog.error(ErrorMessages.getMessage(1));
			AdLog.logException("unexcepted error!:AdView constructed from XML.",
					e);
		}
	}

	/**
	 * The manager must exist before its active web view can be added, which is why it is created
	 * first here.
	 */
	private void addAdView(Activity activity, AdSize adSize, String adUnitId) {
		adManager = new BannerAdManager(activity, this, adSize, adUnitId);
		setGravity(Gravity.CENTER);
		setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(adManager.getActiveWebView().asView(), DeviceInfo
				.scaleByDensity(activity, adSize.getWidth()), DeviceInfo
				.scaleByDensity(activity, adSize.getHeight()));
	}

	private void inflateFromXml(Context context, AttributeSet attributeSet) {

		// A null context or null attribute set returns at once, and no manager is ever created.
		if (context == null || attributeSet == null)
			return;
		String adSizeString = attributeSet.getAttributeValue(
				"http://schemas.android.com/apk/lib/com.szmobile.ads",
				"adSize");

		if (adSizeString == null) {
			AdLog.warn(ErrorMessages.getMessage(8));
			AdLog.debug("AdView missing required XML attribute \"adSize\".");
			return;
		}
		AdSize adSize = null;
		// Matches the AdSize constant names exactly and by case. PAD_RECT and the other three map
		// across, while "banner" or any other text logs a warning and stops.
		if ("BANNER".equals(adSizeString))
			adSize = AdSize.BANNER;
		else if ("PAD_BANNER".equals(adSizeString))
			adSize = AdSize.PAD_BANNER;
		else if ("PAD_LEADERBOARD".equals(adSizeString))
			adSize = AdSize.PAD_LEADERBOARD;
		else if ("PAD_RECT".equals(adSizeString))
			adSize = AdSize.PAD_RECT;
		else {
			AdLog.warn(ErrorMessages.getMessage(9));
			AdLog.debug("Invalid \"adSize\" value in XML layout");
			return;
		}
		String adUnitId = attributeSet.getAttributeValue(
				"http://schemas.android.com/apk/lib/com.szmobile.ads",
				"adUnitId");
		if (adUnitId == null) {
			AdLog.warn(ErrorMessages.getMessage(10));
			AdLog.debug("AdView missing required XML attribute \"adUnitId\".");
			return;
		}

		// When the attribute is absent, test mode defaults to true.
		boolean testting = attributeSet.getAttributeBooleanValue(
				"http://schemas.android.com/apk/lib/com.szmobile.ads",
				"testting", true);
		// An "@string/name" value is looked up as a string resource in the app's own package. If
		// the value found is not a string, only a warning is logged, and the literal "@string/..."
		// text stays as the unit id.
		if (adUnitId.startsWith("@string/")) {
			String resourceName = adUnitId.substring("@string/".length());
			String curPackageName = context.getPackageName();
			TypedValue typedValue = new TypedValue();
			try {
				this.getResources().getValue(
						curPackageName + ":string/" + resourceName, typedValue,
						true);
			} catch (Resources.NotFoundException e) {
				AdLog.warn(ErrorMessages.getMessage(11));
				AdLog
						.debug("Could not find resource for \"adUnitId\": \"");
				return;
			}

			if (typedValue.string != null)
				adUnitId = typedValue.string.toString();
			else {
				AdLog.warn(ErrorMessages.getMessage(12));
				AdLog.debug("\"adUnitId\" was not a string: \"");
			}
		}
		boolean loadAdOnCreate = attributeSet.getAttributeBooleanValue(
				"http://schemas.android.com/apk/lib/com.szmobile.ads",
				"loadAdOnCreate", false);

		// Only an Activity context gets a manager and a web view. Any other context leaves the
		// view empty.
		if (context instanceof Activity) {
			addAdView((Activity) context, adSize, adUnitId);
			if (loadAdOnCreate) {
				AdRequest adRequest = new AdRequest();
				String keywords = attributeSet
						.getAttributeValue(
								"http://schemas.android.com/apk/lib/com.szmobile.ads",
								"keywords");
				if (keywords != null) {
					// Comma-separated keywords are trimmed, and empty pieces are dropped: "a, ,b"
					// adds "a" and "b".
					String[] keywordArray = keywords.split(",");
					for (int i = 0; i < keywordArray.length; i++) {
						String keyword = keywordArray[i].trim();
						if (keyword.length() != 0)
							adRequest.addKeyword(keyword);
					}

				}
				adRequest.setTesting(testting);
				loadAd(adRequest);
			}
		} else {
			AdLog.warn(ErrorMessages.getMessage(13));
			AdLog
					.debug("AdView was initialized with a Context that wasn't an Activity.");
		}
	}

	public void destroy() {
		if (adManager != null)
			adManager.destroy();
	}

	public AbstractAdManager getAdManager() {
		return adManager;
	}

	@Override
	public boolean isReady() {
		// Ready means the manager reports that it is suspended. With no manager, this returns
		// false.
		return adManager == null ? false : adManager.isSuspended();
	}

	public boolean isRefreshing() {
		return adManager == null ? false : adManager.isRefreshEnabled();

	}

	@Override
	public void loadAd(AdRequest request) {
		try {
			// When the manager does not report refreshing enabled, it is told to disable
			// refreshing before loading.
			if (!isRefreshing())
				adManager.disableRefreshing();
			adManager.loadAd(request);
		} catch (Exception e) {
			AdLog.error(ErrorMessages.getMessage(1));
			AdLog.logException("unexcepted error!:AdView.loadAd", e);
		}
	}

	@Override
	public void setAdListener(AdListener adListener) {
		if (adManager != null)
			adManager.setListener(adListener);
	}

	@Override
	public void stopLoading() {
		try {
			adManager.stopLoadingAd();
		} catch (Exception e) {
			AdLog.error(ErrorMessages.getMessage(1));
			AdLog.logException("unexcepted error!:AdView.stopLoading", e);
		}
	}
}
