/*
 * Runs one ad session as a single shared object. Construction checks the configuration, then
 * queues an online check on mainTimer. When that check succeeds, it starts heartbeats on
 * refreshTimer and queues reloads on loadTimer. Each reload calls refreshView, which hands a
 * WebView to webViewHandler and runs or schedules loadAd; loadAd posts the chosen ad parameters to
 * resultHandler. The handlers move work from the timer threads to the thread that built the
 * manager. Teardown always goes through destroy, which posts to destroyHandler at most once.
 */
package com.mt.airad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

final class AdManager
{
    /**
     * Set on the first getInstance call, read by peekInstance and reset to null by clearInstance.
     */
    static AdManager instance=null;

    /**
     * Timers and handlers are built before any check, so destroy() can already post to
     * destroyHandler when a check fails. A missing activity declaration queues teardown and then
     * throws, which leaves instance null. A bad app id only tears down, and updater and
     * requestBuilder stay null.
     */
    private AdManager(Context context)
    {
        this.context=context;
        this.storage=PrefsStore.getInstance(context);
        this.config=AdConfig.getInstance();
        this.heartbeat=new HeartbeatSender(context);
        this.mainTimer=new Timer();
        // Only loadTimer runs as a daemon thread; mainTimer and later refreshTimer do not.
        this.loadTimer =new Timer(true);
        this.resultHandler=new UrlLoadHandler(this);
        this.webViewHandler=new WebViewHandler(this);
        this.destroyHandler=new CloseAdHandler(this);
        this.reloadHandler=new AdHideHandler(this);

        if(!AdConfig.activityDeclared)
        {
            destroy();

            throw new ActivityNotFoundException();
        }

        String appId=AdConfig.appId;

        // A null id, or one that fails the format test below, ends the session before the online
        // check is ever scheduled.
        if(appId==null)
        {
            AdLogger.error("没有设置APPID！");
            destroy();
        }
        else if(appId.indexOf(1)==45&&appId.indexOf(0)!=49)
        {
            AdLogger.error("APPID不合法！");
            destroy();
        }
        else
        {
            // Only this branch sets updater and requestBuilder, and only this branch queues the
            // first online check, with useLoop false.
            AdLogger.logSdkInfo();
            this.updater=AdImageCache.getInstance(context);
            requestBuilder=new AdRequestBuilder(context);
            scheduleFetch(false);
        }
    }

    Context context;
    PrefsStore storage;
    protected AdConfig config;
    protected Timer mainTimer;
    Timer refreshTimer;
    protected Timer loadTimer =null;
    WebView webView;
    AdImageCache updater;
    /**
     * Holds at most two WebViews, built on demand by nextWebView.
     */
    Queue webViewPool;
    HeartbeatSender heartbeat;
    /**
     * The RefreshTask now queued on loadTimer; scheduleReload replaces it, so scheduleReload keeps
     * at most one reload pending.
     */
    TimerTask delayedTask =null;

    private Handler resultHandler;
    protected Handler webViewHandler;
    private Handler destroyHandler;
    private Handler reloadHandler;

    AdRequestBuilder requestBuilder;
    /**
     * Read by refreshView: a tagged view is handed to the UI, and any other value is discarded.
     */
    WebView pendingView=null;

    /**
     * The last ad parameter map that loadAd picked; WebViewHandler reads it when it binds a view.
     */
    HashMap lastResult =null;

    /**
     * Set when refreshView starts a load with no pending view; resumePendingLoad clears it and
     * refreshes again.
     */
    boolean loadPending=false;
    /**
     * One-way latch, so teardown is posted only once however often destroy() is called.
     */
    protected boolean finished =false;

    // Keeps up to two WebViews and alternates between them once both exist
    final WebView nextWebView()
    {
        if(webViewPool==null)
        {
            webViewPool=new LinkedList();
        }

        if(webViewPool.size()<2)
        {
            WebView view=new WebView(context);
            view.setBackgroundDrawable(new BitmapDrawable(AdConfig.defaultBackground));
            // New views start invisible and use the default background, so a page still loading is
            // never shown.
            view.setVisibility(View.INVISIBLE);
            WebSettings settings=view.getSettings();
            settings.setSupportZoom(false);
            settings.setJavaScriptEnabled(true);
            int sdkVersion=Build.VERSION.SDK_INT;

            // Settings are applied by API level, so older platforms never call methods they lack.
            if(sdkVersion>=Build.VERSION_CODES.DONUT)
            {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                settings.setSupportMultipleWindows(false);
                settings.setJavaScriptEnabled(true);
                settings.setPluginsEnabled(true);
                settings.setAllowFileAccess(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
            }

            if(sdkVersion>=Build.VERSION_CODES.ECLAIR)
            {
                settings.setDatabaseEnabled(true);
                settings.setGeolocationEnabled(true);
            }

            if(sdkVersion>=Build.VERSION_CODES.ECLAIR_MR1)
            {
                settings.setAppCacheEnabled(true);
                // The limit is 1000 bytes.
                settings.setAppCacheMaxSize(1000L);
                settings.setDomStorageEnabled(true);
            }

            view.setHorizontalScrollBarEnabled(false);
            // Each view gets its own page client, bound to this manager and to that view.
            view.setWebViewClient(new AdPageClient(this,view));
            webViewPool.offer(view);
            webView=view;
        }
        else
        {
            // With two views this rotates the queue. From [A,B], poll A and offer it back to give
            // [B,A] and return A; the next call returns B, and so on.
            webView=(WebView)webViewPool.poll();
            webViewPool.offer(webView);
        }

        return webView;
    }

    static protected AdManager peekInstance()
    {
        return instance;
    }

    /**
     * Only the first call's context is used. If the constructor throws, instance stays null and
     * the next call tries again.
     */
    static protected AdManager getInstance(Context context)
    {
        if(instance==null)
        {
            instance=new AdManager(context);
        }

        return instance;
    }

    /**
     * Builds a new loadTimer if restart() has dropped it. Any queued RefreshTask is cancelled, so
     * only the latest delay counts: a call with 500 made before an earlier 3000 fires leaves only
     * the 500 ms reload.
     */
    private void scheduleReload(int delayMills)
    {
        if(this.loadTimer ==null)
        {
            this.loadTimer =new Timer(true);
        }

        if(this.delayedTask !=null)
        {
            this.delayedTask.cancel();
        }

        this.delayedTask =new RefreshTask(this);
        this.loadTimer.schedule(this.delayedTask ,delayMills);
    }

    // Retries the online request while an activity is still shown
    final void checkOnline(boolean useLoop)
    {
        do
        {
            HashMap map=requestBuilder.fetchOnline(useLoop);

            if(!map.isEmpty())
            {
                if(map.get("MSG")!=null)
                {
                    AdLogger.info((String)map.get("MSG"));
                }

                // CF "1" accepts the session. It marks it active, starts heartbeats now and then
                // every refreshInterval ms, passes FV/RL/HN to the image cache, stores NU and
                // queues an immediate reload. Any other CF sends code 1 to the top activity and
                // tears down.
                if(((String)map.get("CF")).equals("1"))
                {
                    AdConfig.active=true;
                    int interval=AdConfig.refreshInterval;
                    refreshTimer=new Timer();
                    // Timer rejects a period of zero or less, so refreshInterval must be positive
                    // here.
                    refreshTimer.schedule(new HeartbeatTask(this),0L,interval);
                    updater.processAdResponse((String)map.get("FV"),(String)map.get("RL"),(String)map.get("HN"));
                    // buildCommonJson reads NU later to decide whether the device fields go out in
                    // full.
                    storage.putValue("NU",map.get("NU"));
                    scheduleReload(0);
                }
                else
                {
                    ((String)map.get("CF")).equals("5");
                    sendMessage(1);
                    destroy();
                }

                return;
            }

            try
            {
                AdLogger.logOnlineFailed();
                // An interrupt only cuts the wait short; the retry still goes ahead.
                Thread.sleep(config.connectTimeout);
            }
            catch (InterruptedException e){ }

            if(config==null)
            {
                destroy();
                return;
            }

            // Activities that are finishing are popped, so only a live activity keeps the retry
            // loop going.
            while (config.getTopActivity() != null && config.getTopActivity().activity.isFinishing())
                config.popActivity();
        }
        while(config.getTopActivity()!=null);

        destroy();
    }

    private void scheduleEvent(String eventType,String eventData)
    {
        // The event is reported at once on mainTimer; with mainTimer null it is silently dropped.
        if (this.mainTimer != null)
            this.mainTimer.schedule(new LoadPageTask(this, eventType, eventData), 0L);
    }

    private void scheduleFetch(boolean useLoop)
    {
        if(this.mainTimer!=null)
        {
            this.mainTimer.schedule(new ReloadTask(this, useLoop), 0L);
        }
    }

    /**
     * The message reaches only the top activity; with none, it is dropped. Codes used here: 1
     * after a refused online check, 2 when ads arrived, 3 when none arrived or the request failed.
     */
    private void sendMessage(int what)
    {
        Message msg=new Message();
        msg.what=what;

        AirAD topActivity=config.getTopActivity();

        if(topActivity!=null)
        {
            topActivity.handler.sendMessage(msg);
        }
    }

    /**
     * Always returns null.
     */
    static AdManager clearInstance()
    {
        instance=null;
        return null;
    }

    /**
     * Cancelling loadTimer drops the reload and load tasks it has queued. Clearing active makes
     * heartbeat tasks skip sending. The online check then runs again with useLoop true.
     */
    final void restart()
    {
        if(loadTimer !=null)
        {
            loadTimer.cancel();
            loadTimer =null;
        }

        AdConfig.active=false;
        scheduleFetch(true);
    }

    /**
     * One step of the reload cycle. Every branch that does not tear down ends by queuing the next
     * reload after readTimeout ms, so this method keeps repeating until no activity remains.
     */
    final void refreshView()
    {
        while (config.getTopActivity() != null && config.getTopActivity().activity.isFinishing())
            config.popActivity();

        if(config.getTopActivity() == null)
        {
            destroy();
        }
        else
        {
            if(hasFocus())
            {
                // pendingView is null here, so the handler receives a null view. The load then
                // runs right away on this thread, not 2 s later.
                if(pendingView==null)
                {
                    Message msg=new Message();
                    msg.obj=pendingView;
                    webViewHandler.sendMessage(msg);
                    loadPending=true;
                    loadAd();
                }
                else if(pendingView.getTag()!=null)
                {
                    Message msg=new Message();
                    msg.obj=pendingView;
                    webViewHandler.sendMessage(msg);
                    scheduleNextLoad();
                    pendingView=null;
                }
                else
                {
                    // The field is cleared before the message is built, so a null view is posted.
                    pendingView=null;
                    Message msg=new Message();
                    msg.obj=pendingView;
                    webViewHandler.sendMessage(msg);
                    scheduleNextLoad();
                }
            }
            else
            {
                pendingView=null;
                Message msg=new Message();
                msg.obj=pendingView;
                webViewHandler.sendMessage(msg);
            }

            scheduleReload(config.readTimeout);
        }
    }

    /**
     * A null code or "1" does nothing. "2" posts an empty message to reloadHandler. Any other
     * code, such as "0", tears the session down.
     */
    private void handleResultCode(String code)
    {
        if(code != null) {
            if(!code.equals("1")) {
                if (code.equals("2"))
                    reloadHandler.sendEmptyMessage(0);
                else
                    destroy();
            }
        }
    }

    private void scheduleNextLoad()
    {
        if(loadTimer !=null)
        {
            // The delay is 2000 ms; nothing is queued while loadTimer is null after restart().
            loadTimer.schedule(new LoadAdTask(this),2000L);
        }
    }

    /**
     * Does nothing without window focus. It first takes a queued parameter map from config. Only
     * when none is queued does it fetch a new batch, store the batch's IDL list as pending ads and
     * poll again.
     */
    final void loadAd()
    {
        HashMap result;
        boolean readPending=false;

        if(hasFocus())
        {
            result=config.pollPendingParams();

            if(result==null)
            {
                HashMap map=requestBuilder.fetchAds();

                // fetchAds returns an empty map on a network or parse failure, which is reported
                // as code 3.
                if(map!=null&&!map.isEmpty())
                {
                    if(map.get("MSG")!=null)
                    {
                        AdLogger.info((String)map.get("MSG"));
                    }

                    if(((String)map.get("CF")).equals("1"))
                    {
                        config.setPendingAds(((List)map.get("IDL")));

                        // An accepted reply tells the activity whether it held any ads: code 3 for
                        // an empty list, code 2 otherwise.
                        if(((List)map.get("IDL")).isEmpty())
                        {
                            sendMessage(3);
                        }
                        else
                        {
                            sendMessage(2);
                        }

                        readPending=true;
                    }
                    else
                    {
                        if(map!=null)
                        {
                            handleResultCode((String)map.get("CF"));
                        }

                        readPending=false;
                    }
                }
                else
                {
                    AdLogger.logAdRequestFailed();
                    sendMessage(3);
                    readPending=false;
                }

                if(readPending)
                {
                    result=config.pollPendingParams();
                }
            }

            // A map found by either poll becomes lastResult before it is posted, so WebViewHandler
            // can bind the same data.
            if(result!=null)
            {
                lastResult =result;
                Message msg=new Message();
                msg.obj= result;
                resultHandler.sendMessage(msg);
            }

        }
    }

    final void resumePendingLoad()
    {
        // The flag is cleared before refreshView runs, because refreshView may set it again for
        // the load it starts.
        if(loadPending)
        {
            loadPending=false;
            refreshView();
        }
    }

    private boolean hasFocus()
    {
        AirAD topActivity=config.getTopActivity();
        // With no activity on top this reports false, so loads are skipped.
        return topActivity==null?false:topActivity.activity.hasWindowFocus();
    }

    final void destroy()
    {
        if(!finished)
        {
            // Since finished is false here, this always sets it to true. The actual teardown runs
            // later, when destroyHandler handles the message.
            finished =!finished;
            destroyHandler.sendEmptyMessage(0);
        }
    }

    protected final void showBanner(String adId)
    {
        // Each event name matches a type that AdRequestBuilder can encode and route.
        scheduleEvent("bannerShow",adId);
    }

    protected final void handleResult(HashMap result)
    {
        if(result!=null)
        {
            // The reply's CF code goes through the same handling as ad fetch codes; a null reply
            // is ignored.
            handleResultCode((String)result.get("CF"));
        }
    }

    protected final void reset()
    {
        // Acts only while loadTimer exists. The new Timer is not a daemon, unlike the one from the
        // constructor. An immediate reload is then queued on it.
        if(loadTimer !=null)
        {
            loadTimer.cancel();
            loadTimer =new Timer();
            scheduleReload(0);
        }
    }

    protected final void showAd(String adId)
    {
        scheduleEvent("adShow",adId);
    }

    protected final void showAdFinished(String adId)
    {
        scheduleEvent("adShowFinished",adId);
    }
}
