/*
 * Routes control URIs from ad content to handlers by URI path. dispatch parses the query into a
 * map, accepts only URIs with the expected scheme and authority, looks the path up in the given
 * handler map, and passes the manager and parameters to the match. HANDLERS is the default table
 * and cannot be modified.
 */
package com.calralor.mobplate.ads.inner;

import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息路由
 */
public final class MessageRouter {

  public static final Map HANDLERS;

  static {
    HashMap resultHandlers = new HashMap();
    // Keys are exact paths with the leading slash; "/reloadRequest" goes to CloseHandler.
    resultHandlers.put("/open", new OpenUrlHandler());
    resultHandlers.put("/click", new ClickHandler());
    resultHandlers.put("/reloadRequest", new CloseHandler());
    resultHandlers.put("/touch", new TouchHandler());
    HANDLERS = Collections.unmodifiableMap(resultHandlers);
  }

  public static void dispatch(AbstractAdManager adManager, Map handlers, Uri uri) {
    Map queryArgs = DeviceInfo.parseQuery(uri);

    // The query is parsed before the control check, so a parse failure stops even a valid control
    // URI.
    if (queryArgs == null) {
      AdLog.verbose("An error occurred while parsing the message parameters.");
      return;
    }

    String action = null;
    // Only szmsg URIs with the mobplate.calralor.com authority get an action; any other URI is
    // dropped after logging.
    if (isControlUrl(uri)) {
      action = uri.getPath();
    } else {
      AdLog.verbose("URL was not a control URL.");
    }

    if (action == null) {
      AdLog.verbose("An error occurred while parsing the message.");
      return;
    }

    UrlHandler response = (UrlHandler)handlers.get(action);

    // Paths with no handler are logged and ignored.
    if (response == null) {
      AdLog.verbose("No Response found for: " + action);
      return;
    }

    response.handle(adManager, queryArgs);
  }

  /**
   * Adds null and hierarchical checks before the private scheme and authority test, so any URI can
   * be passed.
   */
  public static boolean isControlUri(Uri uri) {
    if ((uri == null) || (!uri.isHierarchical())) {
      return false;
    }

    return isControlUrl(uri);
  }

  private static boolean isControlUrl(Uri uri) {
    boolean isControl = false;

    String scheme = uri.getScheme();
    if ((scheme != null) && (scheme.equals("szmsg"))) {
      String authority = uri.getAuthority();
      if ((authority != null) && (authority.equals("mobplate.calralor.com"))) {
        isControl = true;
      }
    }

    return isControl;
  }

}
