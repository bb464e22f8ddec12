/*
 * URL handler that asks the manager to refresh from JavaScript, ignoring whatever parameters
 * arrive.
 */
package com.calralor.mobplate.ads.inner;

import java.util.Map;

public final class CloseHandler implements UrlHandler {
	@Override
	public final void handle(AbstractAdManager manager, Map params) {
		manager.refreshFromJs();
	}
}
