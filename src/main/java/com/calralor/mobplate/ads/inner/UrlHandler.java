/*
 * A callback that runs with an ad manager and a raw map of parameters.
 */
package com.calralor.mobplate.ads.inner;

import java.util.Map;

public interface UrlHandler {

	void handle(final AbstractAdManager manager, Map parameters);

}
