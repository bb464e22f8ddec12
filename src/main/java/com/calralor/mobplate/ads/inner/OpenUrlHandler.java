/*
 * Handles an open message by launching AdActivity for the manager with either a webapp or an
 * intent action, carrying all the message parameters.
 */
package com.calralor.mobplate.ads.inner;

import android.app.Activity;

import com.calralor.mobplate.ads.AdActivity;

import java.util.Map;

/**
 * 打开url方式
 */
public final class OpenUrlHandler
    implements UrlHandler {

  @Override
  public final void handle(AbstractAdManager adManager, Map params) {
    String adName = (String) params.get("a");
    if (adName == null) {
      AdLog.verbose("Could not get the action parameter for open szmsg.");
      return;
    }
    // Only the exact value "webapp" selects the webapp action; any other value of "a" becomes
    // "intent", and the params map still includes "a".
    if (adName.equals("webapp")) {
      // The manager's context must be an Activity; any other Context type makes the cast throw
      // ClassCastException.
      AdActivity.launchAdActivity(adManager, (Activity) adManager.getContext(), new ActionMessage("webapp", params));
    } else {
      AdActivity.launchAdActivity(adManager, (Activity) adManager.getContext(), new ActionMessage("intent", params));
    }

    return;
  }
}
