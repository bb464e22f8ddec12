/*
 * Drives the interstitial ad through its life against a local ad server stub and checks the
 * listener's events at each step: load, show in AdActivity, auto-close after a delay, then a
 * cancelled reload. The private adManager and the static instance are reached by reflection, so
 * the test can complete the request and page by hand and reset the singleton. A second test shows
 * that a failed init publishes no instance and that a later init still builds one. A third runs
 * both close tasks with no target.
 */
package com.calralor.mobplate.ads.inner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calralor.mobplate.ads.AdActivity;
import com.calralor.mobplate.ads.AdRequest;
import com.calralor.mobplate.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import mobplate.stub.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

	@Test
	public void interstitialLoadsShowsAndClosesAfterItsDelay() throws Exception {
		AdServerStub stub = AdTestSupport.startStub();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdTestSupport.Events events = new AdTestSupport.Events();
		// init must succeed before getInstance returns the singleton used below.
		assertTrue(InterstitialAd.init(activity, "slot-inter"));
		InterstitialAd ad = InterstitialAd.getInstance();
		// The manager is private, and the support helpers need it to complete the request and the
		// page by hand.
		Field field = InterstitialAd.class.getDeclaredField("adManager");
		field.setAccessible(true);
		AbstractAdManager manager = (AbstractAdManager) field.get(ad);
		ad.setAdListener(events);
		ad.loadAd(new AdRequest());
		AdTestSupport.finishRequest(manager);
		WebView page = AdTestSupport.finishPage(manager);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		// The loaded HTML must carry both the slot id passed to init and the interstitial marker.
		assertTrue(html, html.contains("slot-inter") && html.contains("interstitial_mb"));
		assertTrue(ad.isReady());
		assertEquals(View.VISIBLE, page.getVisibility());

		ad.show(activity);
		// Robolectric records the intent that show sends but starts nothing, so the test builds
		// AdActivity from that intent.
		ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup();
		// The WebView that loaded the ad becomes the first child of AdActivity's content view, so
		// showing moves the page rather than loading it again.
		assertSame(page, ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0));
		assertFalse(ad.isReady());
		assertEquals(Arrays.asList("received", "present"), events.events);
		// Runs 15 seconds of the main looper's clock, enough for the close delay to finish the
		// activity.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
		assertEquals(Arrays.asList("received", "present", "dismiss"), events.events);
		// Destroying the screen must detach the page from its parent.
		assertNull(page.getParent());

		ad.loadAd(new AdRequest());
		AdLoadTask loader = manager.getLoader();
		// Cancelling must drop the manager's loader, so the test keeps its own reference to wait
		// for the thread.
		ad.stopLoading();
		assertNull(manager.getLoader());
		loader.thread.join(10000);
		ShadowLooper.idleMainLooper();
		// Still three events, so the cancelled load reported nothing.
		assertEquals(3, events.events.size());
		stub.stop();
	}

	@Test
	public void failedInitPublishesNoInstanceSoALaterInitBuildsOne() throws Exception {
		Field instance = InterstitialAd.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clears the singleton so the result does not depend on earlier tests; it is cleared again
		// at the end.
		instance.set(null, null);
		// A null activity makes init fail and must leave no instance published.
		assertFalse(InterstitialAd.init(null, "slot-none"));
		assertNull(InterstitialAd.getInstance());
		assertTrue(InterstitialAd.init(Robolectric.buildActivity(Activity.class).setup().get(), "slot-later"));
		Field field = InterstitialAd.class.getDeclaredField("adManager");
		field.setAccessible(true);
		assertEquals("slot-later", ((AbstractAdManager) field.get(InterstitialAd.getInstance())).getAdUnitId());
		instance.set(null, null);
	}

	@Test
	public void closingTasksDoNothingOnceTheirTargetIsGone() {
		// A cleared weak reference, as after the manager or the activity was collected.
		new AdCloseTask(null).run();
		new FinishActivityTask(null).run();
	}
}
