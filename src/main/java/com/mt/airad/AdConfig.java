/*
 * Process-wide singleton that holds SDK settings and shared skin bitmaps in static fields,
 * alongside two lists. One list is a stack of AirAD views whose top is the last element. The other
 * is a first-in-first-out queue of pending ad parameter maps. pushActivity, popActivity and
 * getTopActivity keep the stack, and pollPendingParams drains the queue one map per call.
 */
package com.mt.airad;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class AdConfig
{
    protected final String baseUrl = "";
    protected final String trackingUrl = "";
    protected final String carrierName = "";
    protected final String countryCode = "";
    protected final String language = "";
    protected final String userAgent = "";
    protected final String referrer = "";
    protected static boolean active = false;
    protected static String appId = null;
    protected static boolean simReady = false;
    protected static String imageDir = "";
    protected static int requestTimeout = 20000;
    protected static float ratio = 0.5F;
    protected static int refreshInterval = 600000;
    protected static boolean enabled = false;
    protected static boolean activityDeclared = false;
    /**
     * These bitmaps are filled by AdImageCache, either from a fresh download or from files cached
     * on external storage.
     */
    protected static Bitmap closeIcon;
    protected static Bitmap bannerBg;
    protected static Bitmap bannerFg;
    protected static Bitmap adCorner;
    protected static Bitmap defaultBackground;
    /**
     * These names serve three roles: keys in the server's JSON, keys in the downloaded bitmap map,
     * and file names on external storage.
     */
    protected final String[] imageNames = { "close", "banner_bg", "banner_fg", "ad_conner" };
    protected int readTimeout = 15000;
    protected int connectTimeout = 15000;
    /**
     * Untyped list of AirAD entries, with the most recent at the end.
     */
    private ArrayList activityStack = new ArrayList();
    protected List pendingAds = null;
    protected HashMap adParams = null;
    private static AdConfig instance;

    protected static AdConfig getInstance()
    {
        // Created lazily on first call, and every caller then shares this one instance.
        if (instance == null) instance = new AdConfig();
        return instance;
    }

    protected final AirAD getTopActivity()
    {
        // Returns null for an empty stack rather than throwing.
        if (activityStack.size() == 0) return null;
        return (AirAD) activityStack.get(activityStack.size() - 1);
    }

    protected final void setPendingAds(final List list)
    {
        pendingAds = list;
    }

    protected final boolean pushActivity(final AirAD adView)
    {
        final int size = activityStack.size();
        // Adjacent entries from the same activity class collapse. If the top entry's activity has
        // local class name "MainActivity" and another view from MainActivity is pushed, the top is
        // replaced and false is returned. A different class is appended and true is returned.
        if (size != 0 && ((AirAD) activityStack.get(size - 1)).activity.getLocalClassName().equals(adView.activity.getLocalClassName()))
        {
            activityStack.set(size - 1, adView);
            return false;
        }
        activityStack.add(adView);
        return true;
    }

    protected final boolean popActivity()
    {
        // Returns true only when an entry still remains after removal. It returns false both for a
        // stack that was already empty and when the last entry was just removed.
        if (activityStack.size() == 0) return false;
        activityStack.remove(activityStack.size() - 1);
        if (activityStack.size() == 0) return false;
        return true;
    }

    protected final void clearActivities()
    {
        activityStack.clear();
    }

    protected final HashMap pollPendingParams()
    {
        // A null queue is replaced by an empty one, so it reads as empty instead of throwing.
        if (pendingAds == null) pendingAds = new ArrayList();
        if (pendingAds.size() == 0) return null;
        // Takes the oldest entry. The cast assumes every queued element is a HashMap.
        return (HashMap) pendingAds.remove(0);
    }
}
