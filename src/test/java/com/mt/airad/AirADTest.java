package com.mt.airad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AirADTest {
    private Activity activity;
    private final List<Integer> events = new ArrayList<>();
    private final List<TimerTask> tasks = new ArrayList<>();

    @Before
    public void reset() {
        AdManager.clearInstance();
        AdConfig.getInstance().clearActivities();
        AdConfig.appId = null;
        AdConfig.activityDeclared = false;
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
    }

    private AirAD banner() {
        AirAD ad = new AirAD(activity);
        ad.handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
            }
        };
        return ad;
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void bannerOnActivityTakesAppIdAndEndsRefusedCheckWithoutCrash() {
        AirAD.setAppID("a1");
        AirAD ad = banner();
        activity.setContentView(ad);

        assertEquals("a1", AdConfig.appId);
        assertSame(ad.adView, ad.getChildAt(0));
        assertSame(ad, AdConfig.getInstance().getTopActivity());
        // MultiAD's name in DeviceInfo's check is blanked, so the check refuses here
        assertNull(ad.manager);
        assertTrue(logged("Please add the Activity"));

        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, ad.getVisibility());
        assertNull(AdConfig.getInstance().getTopActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void managerGoesOnOnlyWithDeclaredActivityAndAppId() {
        try {
            AdManager.getInstance(activity);
            fail();
        } catch (ActivityNotFoundException expected) {
        }
        assertNull(AdManager.peekInstance());

        AdConfig.activityDeclared = true;
        AdManager.getInstance(activity);
        assertTrue(logged("没有设置APPID"));
        shadowOf(getMainLooper()).idle();
        assertNull(AdManager.peekInstance());

        AdConfig.appId = "a1";
        AdManager manager = AdManager.getInstance(activity);
        assertTrue(logged("[ Your APPID is a1 ]"));
        assertNotNull(manager.requestBuilder);
        manager.destroy();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void loadedAdPageIsShownInBanner() {
        AirAD ad = banner();
        activity.setContentView(ad);
        shadowOf(getMainLooper()).idle();
        AdConfig.getInstance().pushActivity(ad);
        AdConfig.activityDeclared = true;
        AdConfig.appId = "a1";
        AdManager manager = AdManager.getInstance(activity);
        ad.manager = manager;
        // the server's addresses are hidden: tasks scheduled from here on are recorded instead of run
        // (the online check that getInstance queued runs on the real timer)
        manager.mainTimer = recordingTimer();
        manager.loadTimer = recordingTimer();

        HashMap result = new HashMap();
        result.put("HN", "http://127.0.0.1/");
        result.put("BU", "b.html");
        result.put("ID", "7");
        result.put("BT", "0");
        List pending = new ArrayList();
        pending.add(result);
        AdConfig.getInstance().setPendingAds(pending);

        manager.refreshView();
        shadowOf(getMainLooper()).idle();
        WebView page = manager.pendingView;
        assertEquals("http://127.0.0.1/b.html", shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1/b.html");
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertSame(page, ad.adView.getChildAt(1));
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(events.contains(4));
        boolean reported = false;
        for (TimerTask task : tasks) {
            if (task instanceof LoadPageTask) {
                reported = "bannerShow".equals(((LoadPageTask) task).adParam) && "7".equals(((LoadPageTask) task).url);
            }
        }
        assertTrue(reported);
        manager.destroy();
        shadowOf(getMainLooper()).idle();
    }

    private Timer recordingTimer() {
        return new Timer(true) {
            @Override
            public void schedule(TimerTask task, long delay) {
                tasks.add(task);
            }
        };
    }
}
