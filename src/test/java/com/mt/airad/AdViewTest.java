/*
 * Tests how the banner handles clicks and how it swaps one ad page for the next inside a plain
 * activity. setUp clears the manager and the activity stack, sets an AirAD as the activity's
 * content, and pushes it as the top activity. It then replaces the banner's handler with one that
 * records each message's what code in events, so tests assert on those codes instead of their
 * effects. click fills adView.adData with an action code and an address, taps adView's last child,
 * and returns the activity the tap started, or null.
 */
package com.mt.airad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    private Activity activity;
    private AirAD ad;
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() {
        AdManager.clearInstance();
        AdConfig.getInstance().clearActivities();
        // With simReady false, dial and text actions start nothing until a test sets it to true.
        AdConfig.simReady = false;
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        ad = new AirAD(activity);
        activity.setContentView(ad);
        // Runs the work the banner posted when it was attached, before the recording handler below
        // replaces its own.
        shadowOf(getMainLooper()).idle();
        AdConfig.getInstance().pushActivity(ad);
        ad.handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
            }
        };
    }

    private Intent click(String action, String address) {
        HashMap data = new HashMap();
        data.put("HN", "http://127.0.0.1/");
        data.put("ID", "7");
        data.put("AA", action);
        // AU is JSON carrying the target address along with the mail subject and body.
        data.put("AU", "{\"ADDR\":\"" + address + "\",\"SUB\":\"s\",\"BODY\":\"b\"}");
        ad.adView.adData = data;
        // The click handler reads the adData set just above.
        ad.adView.getChildAt(ad.adView.getChildCount() - 1).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void clickOnBannerOpensMultiAdPage() {
        Intent intent = click("0", "p.html");
        assertEquals(MultiAD.class.getName(), intent.getComponent().getClassName());
        // Action 0 opens MultiAD with HN joined to ADDR as its URL and passes ID as adID.
        assertEquals("http://127.0.0.1/p.html", intent.getStringExtra("adURL"));
        assertEquals("7", intent.getStringExtra("adID"));
        // The click clears adData once it has been used.
        assertNull(ad.adView.adData);
        shadowOf(getMainLooper()).idle();
        // Message 6 is posted as a result of the click.
        assertTrue(events.contains(6));
    }

    @Test
    public void clickActionsDialTextMailAndView() {
        // Without a ready SIM, actions 1 (dial) and 2 (text) start no activity.
        assertNull(click("1", "123"));
        assertNull(click("2", "123"));
        AdConfig.simReady = true;
        assertEquals("tel:123", click("1", "123").getDataString());
        Intent sms = click("2", "123");
        assertEquals("smsto:123", sms.getDataString());
        assertEquals("b", sms.getStringExtra("sms_body"));
        // Action 3 builds a mailto URI from ADDR, SUB and BODY; actions 4 and 5 both open ADDR
        // unchanged.
        assertEquals("mailto:a@b?subject=s&body=b", click("3", "a@b").getDataString());
        assertEquals("http://127.0.0.1/v", click("4", "http://127.0.0.1/v").getDataString());
        assertEquals("http://127.0.0.1/w", click("5", "http://127.0.0.1/w").getDataString());
    }

    @Test
    public void newAdSwapsInAndOldOneLeaves() {
        HashMap data = new HashMap();
        data.put("ID", "7");
        data.put("BT", "0");
        WebView first = new WebView(activity);
        first.setVisibility(View.INVISIBLE);
        // bind takes the invisible page and makes both it and the banner visible.
        ad.adView.bind(first, data);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.VISIBLE, first.getVisibility());
        // Two seconds lets the delayed work started by bind run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        WebView second = new WebView(activity);
        second.setVisibility(View.INVISIBLE);
        ad.adView.bind(second, data);
        // After the second bind adView holds four children, with the new page at index 2.
        assertEquals(4, ad.adView.getChildCount());
        assertSame(second, ad.adView.getChildAt(2));
        assertEquals(View.VISIBLE, second.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, first.getVisibility());
        // After the second delay the first page is GONE, and the codes 4, 5, 4, 7, 5 have been
        // recorded from both binds in exactly this order.
        assertEquals(List.of(4, 5, 4, 7, 5), events);
    }
}
