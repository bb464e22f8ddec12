/*
 * Tests the full-screen ad page MultiAD: loading with a progress bar, closing by button or back
 * key, handing downloads on, and the geolocation prompt. setUp clears the manager and activity
 * stack, sets a close icon bitmap, and pushes an AirAD whose handler records message codes in
 * events. open starts MultiAD with the adURL and adID extras. webView takes the page's WebView
 * from the first child of its content view.
 */
package com.mt.airad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MultiADTest {
    private Activity host;
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() {
        AdManager.clearInstance();
        AdConfig.getInstance().clearActivities();
        AdConfig.closeIcon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        AirAD ad = new AirAD(host);
        shadowOf(getMainLooper()).idle();
        AdConfig.getInstance().pushActivity(ad);
        ad.handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
            }
        };
    }

    private ActivityController<MultiAD> open() {
        Intent intent = new Intent(host, MultiAD.class);
        intent.putExtra("adURL", "http://127.0.0.1/p.html");
        intent.putExtra("adID", "7");
        return Robolectric.buildActivity(MultiAD.class, intent).setup();
    }

    private static WebView webView(MultiAD page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        // Relies on the layout: the content's first child is a container whose first child is the
        // WebView; any other arrangement breaks the cast.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void pageLoadsWithProgressAndCloseButtonAndSlidesIn() {
        MultiAD page = open().get();
        WebView web = webView(page);
        assertEquals("http://127.0.0.1/p.html", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1/p.html", null);
        // Page start shows the progress bar, and progress 40 sets it to 40.
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, page.progressBar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // At 100 the bar is removed and its field set to null, and the page is marked as loaded.
        assertNull(page.progressBar);
        assertTrue(page.pageLoaded);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/p.html");
        // The close button is visible once loading finishes.
        assertEquals(View.VISIBLE, page.closeButton.getVisibility());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second exactly the codes 9 then 10 have been recorded, in that order.
        assertEquals(List.of(9, 10), events);
    }

    @Test
    public void closeButtonSlidesPageOutAndTellsManager() {
        AdConfig.activityDeclared = true;
        AdConfig.appId = "a1";
        // A live manager is created so closing the page has one to notify; its current loadTimer
        // is kept for comparison below.
        AdManager manager = AdManager.getInstance(host);
        Timer loadTimer = manager.loadTimer;

        ActivityController<MultiAD> controller = open();
        MultiAD page = controller.get();
        page.closeButton.performClick();
        // The click makes the button unclickable at once, so a second tap cannot start another
        // close.
        assertFalse(page.closeButton.isClickable());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.isFinishing());
        // containsAll needs 12 and 13 both present, in any order, among any other codes.
        assertTrue(events.containsAll(List.of(12, 13)));

        controller.destroy();
        // Destroying the page leaves the manager with a new loadTimer.
        assertNotSame(loadTimer, manager.loadTimer);
        manager.destroy();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void backKeyClosesAndDownloadsAreHandedOn() {
        MultiAD page = open().get();
        // A download started in the page is handed to another activity, with the file's URL as its
        // data.
        shadowOf(webView(page)).getDownloadListener()
                .onDownloadStart("http://127.0.0.1/f.apk", "ua", "", "application/octet-stream", 10);
        assertEquals("http://127.0.0.1/f.apk", shadowOf(page).getNextStartedActivity().getDataString());

        // onKeyDown consumes the back key and starts the close; one second later the page is
        // finishing.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageIsNotGivenTheLocation() {
        WebView web = webView(open().get());
        // Starts as true, so the test fails unless the prompt's callback is invoked with allow set
        // to false.
        boolean[] allowed = {true};
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1",
                (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);
    }

    @Test
    public void pageWithoutUrlFinishes() {
        // Built without an intent, so there is no URL, and the activity finishes during create.
        assertTrue(Robolectric.buildActivity(MultiAD.class).create().get().isFinishing());
    }
}
