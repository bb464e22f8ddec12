package com.calralor.mobplate.ads.inner;

import java.util.Map;

/**
 * szmsg "/click": a click on the ad. It is counted and tracked, then its landing page opens as
 * "/open" would open it (when the link names one).
 */
public final class ClickHandler implements UrlHandler {
	@Override
	public final void handle(AbstractAdManager manager, Map params) {
		manager.onAdClicked();
		// Without "a" the click is only counted; nothing opens.
		if (params.get("a") != null)
			new OpenUrlHandler().handle(manager, params);
	}
}
