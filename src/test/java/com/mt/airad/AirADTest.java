/*
 * Robolectric tests of the ad SDK's startup checks, banner display, settings storage, HTTP
 * posting, image caching and device info. reset clears the manager singleton, the activity stack,
 * the app id and the declared-activity flag. It also clears the image cache and prefs store
 * singletons, so each test starts cold. banner builds an AirAD whose handler records message codes
 * in events, and logged searches Robolectric's captured log. server starts a local HttpServer that
 * replays a list of statuses. recordingTimer returns a Timer that stores scheduled tasks in tasks
 * instead of running them, so tests can inspect what the manager would have sent.
 */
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
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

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
        // Both singletons are reset through reflection by field name, so renaming either field
        // makes reset fail.
        ReflectionHelpers.setStaticField(AdImageCache.class, "singleton", null);
        ReflectionHelpers.setStaticField(PrefsStore.class, "prefsStore", null);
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

    /**
     * Matches a captured message from any tag or level that contains the text anywhere in it.
     */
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
        // Attaching the banner triggers its setup: it takes the app id, puts adView at child 0 and
        // becomes the top activity.
        activity.setContentView(ad);

        assertEquals("a1", AdConfig.appId);
        assertSame(ad.adView, ad.getChildAt(0));
        assertSame(ad, AdConfig.getInstance().getTopActivity());
        // MultiAD's name in DeviceInfo's check is blanked, so the check refuses here
        assertNull(ad.manager);
        assertTrue(logged("Please add the Activity"));

        // Idling runs what follows the refused check: the banner hides itself and leaves the
        // activity stack, while the host activity keeps running.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, ad.getVisibility());
        assertNull(AdConfig.getInstance().getTopActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void managerGoesOnOnlyWithDeclaredActivityAndAppId() {
        try {
            // While activityDeclared is false, getInstance throws ActivityNotFoundException and
            // keeps no instance.
            AdManager.getInstance(activity);
            fail();
        } catch (ActivityNotFoundException expected) {
        }
        assertNull(AdManager.peekInstance());

        AdConfig.activityDeclared = true;
        AdManager.getInstance(activity);
        // With the activity declared but no app id set, getInstance logs the missing-id text, and
        // the instance is gone once the main looper runs.
        assertTrue(logged("没有设置APPID"));
        shadowOf(getMainLooper()).idle();
        assertNull(AdManager.peekInstance());

        AdConfig.appId = "a1";
        AdManager manager = AdManager.getInstance(activity);
        assertTrue(logged("[ Your APPID is a1 ]"));
        // With both the flag and the app id set, the instance survives and has a request builder;
        // destroy followed by idle shuts it down.
        assertNotNull(manager.requestBuilder);
        manager.destroy();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void loadedAdPageIsShownInBanner() {
        AirAD ad = banner();
        activity.setContentView(ad);
        shadowOf(getMainLooper()).idle();
        // Pushed after the banner is attached and the looper idled, so the banner is on top of the
        // stack when the manager is created.
        AdConfig.getInstance().pushActivity(ad);
        AdConfig.activityDeclared = true;
        AdConfig.appId = "a1";
        AdManager manager = AdManager.getInstance(activity);
        // Links the manager to the banner by hand.
        ad.manager = manager;
        // the server's addresses are hidden: tasks scheduled from here on are recorded instead of run
        // (the online check that getInstance queued runs on the real timer)
        manager.mainTimer = recordingTimer();
        manager.loadTimer = recordingTimer();

        // One pending ad: HN and BU join into the page URL, and ID identifies the ad in the report
        // checked below.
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

        // Reporting the load as finished moves the page into adView at index 1, shows the banner
        // and posts code 4.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1/b.html");
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertSame(page, ad.adView.getChildAt(1));
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(events.contains(4));
        boolean reported = false;
        // reported is overwritten on each pass, so only the last LoadPageTask recorded decides the
        // result; it must be a bannerShow event for ad 7.
        for (TimerTask task : tasks) {
            if (task instanceof LoadPageTask) {
                reported = "bannerShow".equals(((LoadPageTask) task).eventType) && "7".equals(((LoadPageTask) task).adId);
            }
        }
        assertTrue(reported);
        manager.destroy();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void storedSettingsAreTheAppsOwn() {
        // The wrapper records the mode handed to getSharedPreferences; if the store never called
        // it, -1 remains and the check fails.
        int[] mode = {-1};
        PrefsStore.getInstance(new ContextWrapper(activity) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int m) {
                mode[0] = m;
                return super.getSharedPreferences(name, m);
            }
        });
        assertEquals(Context.MODE_PRIVATE, mode[0]);
    }

    @Test
    public void codecReadsBackWhatItWrites() {
        assertEquals("~~~???", DataCodec.decode(DataCodec.encode("~~~???")));
    }

    @Test
    public void refusedPostsGiveTheirConnectionsBack() throws Exception {
        // The server answers 500, 500, then 200, with an encoded JSON body each time; the third
        // post must still get through after the two refusals.
        HttpServer server = server(DataCodec.encode("{\"CF\":\"1\"}").getBytes(), 500, 500, 200);
        // postData takes its URL in DataCodec's encoded form.
        String url = DataCodec.encode("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        assertNull(AdHttpClient.getInstance().postData(true, 2000, url, "{}"));
        // Both values of the first argument give null when the server answers 500.
        assertNull(AdHttpClient.getInstance().postData(false, 2000, url, "{}"));
        assertEquals("1", AdHttpClient.getInstance().postData(false, 2000, url, "{}").getString("CF"));
        server.stop(0);
    }

    @Test
    public void downloadedImagesReplaceCachedOnesAndReportSuccess() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is marked mounted and given reported space, so the cache can write its
        // files there.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        File cached = new File(Environment.getExternalStorageDirectory(), AdConfig.imageDir + "close");
        // A file holding "old" already sits at the cached path for the close image.
        Files.write(cached.toPath(), "old".getBytes());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 2x2 PNG, so the downloaded bytes decode as an image.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = server(png.toByteArray(), 200);
        String prefix = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The JSON maps the name close to c.png, which is fetched under prefix; the call must
        // return true and overwrite the cached file.
        assertTrue(AdImageCache.getInstance(activity).processAdResponse("3", "{\"close\":\"c.png\"}", prefix));
        assertFalse("old".equals(new String(Files.readAllBytes(cached.toPath()))));
        server.stop(0);
    }

    @Test
    public void deviceInfoWithoutPhoneStateKeepsTheRest() {
        // Nulling the phone-state and wifi-state entries in the package's requested permissions,
        // and denying phone state to TelephonyManager, makes collection run without those
        // permissions.
        String[] asked = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions;
        for (int i = 0; i < asked.length; i++) {
            if (asked[i].endsWith("PHONE_STATE") || asked[i].endsWith("WIFI_STATE")) asked[i] = null;
        }
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        HashMap info = new DeviceInfo(activity).collectInfo();
        // reached after the device id: the wifi permission's check, then the version name
        assertTrue(logged("android.permission.ACCESS_WIFI_STATE"));
        // The version name "1.0" still appears in the collected values.
        assertTrue(info.containsValue("1.0"));
    }

    // answers the n-th request with statuses[n], the last status once past its end
    private static HttpServer server(byte[] body, int... statuses) throws IOException {
        // Port 0 lets the system pick a free port, which getAddress then reports.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        int[] count = {0};
        server.createContext("/", exchange -> {
            // The request body is read fully before the reply is sent.
            exchange.getRequestBody().readAllBytes();
            // The declared length is the body's size whatever the status, so a 500 reply carries
            // the body too.
            exchange.sendResponseHeaders(statuses[Math.min(count[0]++, statuses.length - 1)], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private Timer recordingTimer() {
        // A daemon timer, so its thread does not keep the JVM alive. Only the two-argument
        // schedule is overridden; other schedule forms still run their tasks.
        return new Timer(true) {
            @Override
            public void schedule(TimerTask task, long delay) {
                tasks.add(task);
            }
        };
    }
}
