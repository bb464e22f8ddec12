/*
 * Keeps the state of one ad placement and drives its loading, event callbacks, tracking pings and
 * timed refreshes. loadAd checks its guards, resets the per-load tracking lists and starts an
 * AdLoadTask on a new thread. Load callbacks such as onStart, onEnd, onUrl and onAnimationType
 * record timing, tracking URLs and the animation choice. The notify methods pass events to the
 * AdListener with the wrapped Ad, and the refresh methods schedule the RefreshTask on a Handler.
 * Subclasses supply createContext, isAdView and setup. Most methods synchronize on the instance
 * because loadAd hands the manager to a separate thread.
 */
package com.calralor.mobplate.ads.inner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.calralor.mobplate.ads.Ad;
import com.calralor.mobplate.ads.AdActivity;
import com.calralor.mobplate.ads.AdListener;
import com.calralor.mobplate.ads.AdRequest;
import com.calralor.mobplate.ads.AdRequestError;
import com.calralor.mobplate.ads.AdSize;
import com.calralor.mobplate.ads.AdView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class AbstractAdManager implements AdHost, AdEventListener, RefreshController {

    /**
     * Leaves every field null, zero or false, so methods that use handler, stats, refresher or the
     * URL lists need the other constructor.
     */
    public AbstractAdManager() {
    }


	public AbstractAdManager(Activity activity, Ad ad, AdSize adSize, String adUnitId) {
	    AdLog.setAdUnitId(adUnitId);

	    DeviceInfo.initDisplayMetrics(activity);

	    // The createContext result is held weakly so the manager does not keep it alive; once it
	    // is collected, getContext returns null and loadAd and the ping methods return early.
	    this.activityRef = new WeakReference(createContext(activity));
	    this.ad = ad;
	    this.adSize = adSize;
	    this.adUnitId = adUnitId;

	    this.stats = new AdStatistics();
	    this.listener = null;
	    this.loader = null;
	    this.request = null;
	    this.suspended = false;
	    // Handler() binds to the Looper of the constructing thread, so construction needs a thread
	    // with a Looper, and post and the refresh timer run on that thread.
	    this.handler = new Handler();
	    // A zero interval with refreshEnabled false means no timed refresh until
	    // setRefreshInterval gets a positive value.
	    this.refreshInterval = 0L;
	    this.refreshEnabled = false;
	    this.clickTrackingUrls = new LinkedList();
	    this.animationType = AnimationType.slide;
	    this.refreshDelay = 60000L;
	    this.refresher = new RefreshTask(this);
	    this.trackingUrls = new LinkedList();
	    this.clickTrackingUrls = new LinkedList();

	    // setup runs after every field above is assigned, so a subclass can use handler, stats and
	    // the lists there; the screen receiver is registered afterwards with the application
	    // context.
	    setup();
	    DeviceInfo.registerScreenReceiver(activity.getApplicationContext());
	  }

	  /**
	   * Posts the refresher once, after refreshInterval. The refreshEnabled flag stops a second
	   * post, so calling this while enabled does nothing, and a changed interval takes effect only
	   * when refresh reposts.
	   */
	  private synchronized void enableRefreshing() {
	    AdLog.verbose("enabling refreshing...");

	    if (!isAdView()) {
	      AdLog.verbose("Tried to enable refreshing on something other than an AdView.");
	      return;
	    }

	    if (!this.refreshEnabled) {
	      AdLog.verbose("Enabling refreshing every " + this.refreshInterval + " milliseconds.");
	      this.handler.postDelayed(this.refresher, this.refreshInterval);
	      this.refreshEnabled = true;
	    } else {
	      AdLog.verbose("Refreshing is already enabled.");
	    }
	  }

	  public final String getAdUnitId() {
	    return this.adUnitId;
	  }

	  public final synchronized boolean isSuspended() {
	    return this.suspended;
	  }

	  /**
	   * resume and suspend only flip the flag read by isSuspended; loadAd also resets it to false
	   * for each new load.
	   */
	  public final synchronized void resume() {
	    this.suspended = false;
	  }

	  public final synchronized void suspend()
	  {
	    this.suspended = true;
	  }

  protected abstract Context createContext(Activity activity);

  @Override
  public final synchronized void setTimeout(int timeout)
  {
    this.timeout = timeout;
  }

  public final synchronized void setListener(AdListener listener) {
    this.listener = listener;
  }

  /**
   * When any guard fails the call returns without telling the listener: a load already running, an
   * AdActivity screen showing, a collected context, or a failed manifest or permission check.
   */
  public final synchronized void loadAd(AdRequest request) {
    AdLog.info(ErrorMessages.getMessage(22));
    AdLog.logBegin("AbstractAdManager.loadAd");

    // A non-null loader marks a load in progress; within this class only stopLoadingAd and destroy
    // set it back to null.
    if (this.loader != null) {
      AdLog.verbose("loadAd called while the ad is already loading, so aborting.");
      return;
    }

    if (AdActivity.isShowing()) {
      AdLog.verbose("loadAd called while an interstitial or landing page is displayed, so aborting");
      return;
    }

    Context context = getContext();
    if (context == null) {
      AdLog.verbose("context is null while trying to load an ad.");
      return;
    }
    if (!DeviceInfo.isAdActivityConfigured(context.getApplicationContext())) {
      AdLog.verbose("activity info check failed.");
      return;
    }
    if (!DeviceInfo.hasRequiredPermissions(context.getApplicationContext())) {
      AdLog.verbose("activity permission check failed.");
      return;
    }

    // The tracking lists are cleared before the new thread starts, so URLs from the previous ad
    // are not pinged for this one. The loader's request and cancelled flag are set before start()
    // because Thread.start makes those writes visible to the new thread.
    this.suspended = false;
    this.trackingUrls.clear();
    this.request = request;
    this.loader = new AdLoadTask(this);
    this.clickTrackingUrls.clear();
    AdLoadTask loader = this.loader;
    loader.request = request;
    loader.cancelled = false;
    loader.thread = new Thread(loader);
    loader.thread.start();
    AdLog.logEnd("AbstractAdManager.loadAd");
  }

  /**
   * As in the other notify methods, nothing happens without a listener, and the listener receives
   * the wrapped Ad rather than the manager.
   */
  public synchronized void notifyAdFailed(AdRequestError error) {
    AdLog.info("onFailedToReceiveAd(" + error + ")");
    if (this.listener != null)
      this.listener.onFailedToReceiveAd(this.ad, error);
  }

  @Override
  public final synchronized void setAnimationType(AnimationType animationType)
  {
    this.animationType = animationType;
  }

  /**
   * Runs the runnable on the Handler's thread, the thread that constructed the manager.
   */
  final void post(Runnable runnable)
  {
    this.handler.post(runnable);
  }

  @Override
  public final synchronized void addClickTrackingUrl(String url) {
    AdLog.debug("Adding a click tracking URL: " + url);
    // Duplicates are kept, and each copy is pinged on every click.
    this.clickTrackingUrls.add(url);
  }

  protected abstract boolean isAdView();

  public synchronized void notifyAdReceived() {
    AdLog.info("onReceiveAd()");
    if (this.listener != null)
      this.listener.onReceiveAd(this.ad);
  }

  @Override
  public final synchronized void setRefreshInterval(long milliseconds)
  {
    // Zero or a negative value is stored but does not stop a cycle already running; only
    // disableRefreshing removes the pending refresher.
    this.refreshInterval = milliseconds;
    if (milliseconds > 0L)
      enableRefreshing();
  }

  @Override
  public synchronized void notifyDismissScreen()
  {
    AdLog.info("onDismissScreen()");

    if (this.listener != null)
      this.listener.onDismissScreen(this.ad);
  }

  @Override
  public synchronized void setRefreshDelay(long delay)
  {
    this.refreshDelay = delay;
  }

  public abstract void setup();

  @Override
  public final void onAdClicked() {
    // Records the click, then pings every click tracking URL added since the last loadAd cleared
    // the list.
    this.stats.recordClick();
    pingClickTrackingUrls();
  }

  @Override
  public final synchronized void notifyPresentScreen()
  {
    AdLog.info("onPresentScreen()");

    if (this.listener != null)
      this.listener.onPresentScreen(this.ad);
  }

  @Override
  public final synchronized void notifyLeaveApplication()
  {
    AdLog.info("onLeaveApplication()");

    if (this.listener != null)
      this.listener.onLeaveApplication(this.ad);
  }

  public final synchronized void destroy()
  {
    // The listener is cleared first so events arriving after destroy reach no one; then the
    // running load is cancelled and the web container stops loading.
    this.listener = null;

    if (this.loader != null) {
      this.loader.cancel();
      this.loader = null;
    }

    this.webView.stopLoading();
  }

  public final synchronized void stopLoadingAd() {
    AdLog.logBegin("AbstractAdManager.stopLoadingAd");

    // Cancels like destroy but keeps the listener, so a later loadAd can start a new load and
    // still report to it.
    if (this.loader != null) {
      this.loader.cancel();
      this.loader = null;
    }

    this.webView.stopLoading();

    AdLog.logEnd("AbstractAdManager.stopLoadingAd");
  }

  public final synchronized void refresh()
  {
    if (!isAdView()) {
      AdLog.info(ErrorMessages.getMessage(14));
      AdLog.verbose("Tried to refresh an ad that wasn't an AdView.");
      return;
    }

    if (this.request == null) {
      AdLog.info(ErrorMessages.getMessage(15));

      AdLog.verbose("Tried to refresh before calling loadAd().");

      return;
    }

    // Loads only when the view is shown and the screen is on; otherwise it just waits for
    // the next tick.
    if (((AdView)this.ad).isShown() && DeviceInfo.isScreenOn()) {
      AdLog.info(ErrorMessages.getMessage(16));
      AdLog.verbose("Refreshing ad.");
      loadAd(this.request);
    } else {
      AdLog.verbose("Not refreshing because the ad is not visible.");
    }

    // Reached only for an AdView that has a request. It is reposted even when the ad was hidden
    // and nothing loaded, so the cycle repeats every refreshInterval until disableRefreshing
    // removes it.
    this.handler.postDelayed(this.refresher, this.refreshInterval);
  }

  public final void refreshFromJs() {
    // Saves whether the timed cycle was running, stops it, reloads if visible, and restarts it if
    // it had been running. The next timed refresh therefore comes a full refreshInterval after
    // this one. If a load is already running, loadAd itself aborts.
    boolean refreshCycleEnabled = this.refreshEnabled;
    if (!isAdView()) {
      return;
    }

    disableRefreshing();

    if (this.request == null) {
      AdLog.verbose("Tried to refresh before calling loadAd().");
    } else {
      if (((AdView)this.ad).isShown() && DeviceInfo.isScreenOn()) {
        AdLog.info(ErrorMessages.getMessage(16));
        AdLog.verbose("Refreshing ad by js action.");
        loadAd(this.request);
      } else {
        AdLog.verbose("Not refreshing because the ad is not visible.");
      }
    }
    if (refreshCycleEnabled)
      enableRefreshing();
  }

  public final synchronized void disableRefreshing()
  {
    if (!isAdView()) {
      return;
    }
    if (!isRefreshEnabled()) {
      AdLog.verbose("Refreshing is already disabled.");
      return;
    }
    AdLog.verbose("Disabling refreshing.");
    // Removes any refresher still waiting on the Handler, so no timed refresh fires after this.
    this.handler.removeCallbacks(this.refresher);
    this.refreshEnabled = false;
  }

  public final synchronized boolean isRefreshEnabled() {
    if (!isAdView()) {
      return false;
    }
    return this.refreshEnabled;
  }

  @Override
  public final AdWebContainer getWebContainer()
  {
    return this.webView;
  }

  @Override
  public final RefreshController getRefreshController()
  {
    return this;
  }
  public final synchronized void pingClickTrackingUrls() {
    // Nothing is pinged if the context was collected; the user agent is looked up again for each
    // URL.
    Context context = (Context)this.activityRef.get();
    if (context == null) {
      AdLog.verbose("activity was null while trying to ping click tracking URLs.");
      return;
    }
    Iterator iterator = this.clickTrackingUrls.iterator();
    while (iterator.hasNext()) {
      String clickTrackingUrl = (String)iterator.next();
      TrackingPinger.ping(clickTrackingUrl, DeviceInfo.getUserAgent(context.getApplicationContext()));
    }
  }

  public final synchronized void pingTrackingUrls() {
    Context context = (Context)this.activityRef.get();
    if (context == null) {
      AdLog.verbose("activity was null while trying to ping tracking URLs.");
      return;
    }
    Iterator iterator = this.trackingUrls.iterator();
    while (iterator.hasNext()) {
      String url = (String)iterator.next();
      TrackingPinger.ping(url, DeviceInfo.getUserAgent(context.getApplicationContext()));
    }
  }

  public final synchronized AdLoadTask getLoader()
  {
    return this.loader;
  }

  public final long getRefreshDelay()
  {
    return this.refreshDelay;
  }

  public final synchronized AdWebContainer getActiveWebView()
  {
    return this.webView;
  }

  public final AdStatistics getStats()
  {
    return this.stats;
  }

  public final Context getContext()
  {
    return (Context)this.activityRef.get();
  }

  public final Ad getAd()
  {
    return this.ad;
  }
  
  /**
   * Returns the value stored by setTimeout.
   */
  @Override
  public final synchronized int getTimeout() {
	return this.timeout ;
  }

  public final AdSize getAdSize()
  {
    return this.adSize;
  }

  @Override
  public void onProgress(int progress)
  {
    AdLog.verbose("Ad load progress: " + progress);
  }

  @Override
  public final synchronized void onStart(long timeStamp)
  {
    this.loadStart = timeStamp;
  }

  @Override
  public final synchronized void onEnd(long timeStamp)
  {
    // Elapsed time is this timestamp minus the one stored by onStart; a start of 1000 and an end
    // of 1450 pass 450 to setPrl. Without an onStart for this load, the last stored start, or
    // zero, is used.
    onElapsed(timeStamp - this.loadStart);
  }

  @Override
  public final void onElapsed(long time)
  {
    this.stats.setPrl(time);
  }

  @Override
  public void onAnimationType(AnimationType type)
  {
    setAnimationType(type);
  }

  /**
   * Adds an impression tracking URL of the ad being loaded; pingTrackingUrls requests them.
   */
  @Override
  public final synchronized void onUrl(String url)
  {
    AdLog.debug("Adding a tracking URL: " + url);
    this.trackingUrls.add(url);
  }

    /**
     * Weak reference to the createContext result; get() may return null.
     */
    private WeakReference activityRef;
    /**
     * Set by onStart and read by onEnd.
     */
    private long loadStart;
    private int timeout;
    private AdSize adSize;
    private String adUnitId;
    protected AdStatistics stats;
    private RefreshTask refresher;
    private boolean refreshEnabled;
    /**
     * Defaults to 60000 ms; this class only stores it and returns it from getRefreshDelay.
     */
    private long refreshDelay;
    /**
     * Milliseconds between refresher posts; zero until setRefreshInterval sets it.
     */
    private long refreshInterval;
    protected AnimationType animationType;
    private LinkedList clickTrackingUrls;
    private LinkedList trackingUrls;
    private AdRequest request;
    private AdListener listener;
    private Handler handler;
    private boolean suspended;
    protected Ad ad;
    /**
     * The running load task, or null when no load is in progress.
     */
    protected AdLoadTask loader;
    /**
     * Assigned outside this class's constructor; destroy, stopLoadingAd and both getters use it
     * directly.
     */
    protected AdWebContainer webView;

}
