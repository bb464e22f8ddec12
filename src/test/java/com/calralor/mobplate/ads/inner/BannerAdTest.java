/*
 * Tests the banner AdView from load to display against a local AdServerStub that is started fresh
 * for each test. The tests cover banners built from code and from a layout, timed refresh,
 * failures, a click into AdActivity, and the page's control links. Each test calls AdTestSupport
 * to finish the loader thread and then the page load. It then checks the listener events, the
 * stub's hits, and manager.getLoader(), which is non-null while a load is pending and null once
 * none is.
 */
package com.calralor.mobplate.ads.inner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.calralor.mobplate.ads.AdActivity;
import com.calralor.mobplate.ads.AdRequest;
import com.calralor.mobplate.ads.AdRequestError;
import com.calralor.mobplate.ads.AdSize;
import com.calralor.mobplate.ads.AdView;
import com.landetro.safe.R;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.lang.reflect.Field;

import mobplate.stub.AdServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

	private AdServerStub stub;
	private Activity activity;
	private final AdTestSupport.Events events = new AdTestSupport.Events();

	@Before
	public void setUp() throws Exception {
		// The stub is started per test and stopped in tearDown.
		stub = AdTestSupport.startStub();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	@Test
	public void bannerFromCodeShowsTheStandInsAdAndTracksIt() throws Exception {
		AdView adView = new AdView(activity, AdSize.BANNER, "slot-code");
		adView.setAdListener(events);
		adView.loadAd(new AdRequest());
		AbstractAdManager manager = adView.getAdManager();
		AdTestSupport.finishRequest(manager);

		WebView page = AdTestSupport.finishPage(manager);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		// The served page must carry both the ad unit id and the banner's size code.
		assertTrue(html, html.contains("slot-code") && html.contains("320x48_mb"));
		assertSame(page, ((AdWebFlipper) manager.getActiveWebView()).getCurrentView());
		assertEquals(Arrays.asList("received"), events.events);
		assertTrue(adView.isReady());
		// Once the load finishes the manager holds no loader, which later tests use to tell
		// whether a refresh has started.
		assertNull(manager.getLoader());
		assertTrue(AdTestSupport.awaitHit(stub, "/track/impression?slot=slot-code"));
	}

	@Test
	public void bannerFromLayoutLoadsOnCreateWithItsAttributes() throws Exception {
		// The layout gives the unit id, size and keywords, and the load starts on inflation
		// without loadAd, so the loader already exists here.
		AdView adView = (AdView) LayoutInflater.from(activity).inflate(R.layout.mobplate_banner, null);
		AbstractAdManager manager = adView.getAdManager();
		assertEquals("mobplate-banner", manager.getAdUnitId());
		assertSame(AdSize.BANNER, manager.getAdSize());
		Map sent = manager.getLoader().request.getRequestMap(activity);
		assertEquals(new HashSet(Arrays.asList("guard", "phone")), sent.get("kw"));
		// The request map has no testing entry for this layout.
		assertNull(sent.get("testing"));

		AdTestSupport.finishRequest(manager);
		WebView page = AdTestSupport.finishPage(manager);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("mobplate-banner"));
	}

	@Test
	public void bannerFromLayoutOutsideAnActivityHasNoManagerAndStillDestroys() {
		// Inflating with the application context gives no manager, and destroy must still
		// complete.
		AdView adView = (AdView) LayoutInflater.from(activity.getApplication()).inflate(
				R.layout.mobplate_banner, null);
		assertNull(adView.getAdManager());
		adView.destroy();
	}

	@Test
	public void refreshesWithTheServersTransitionUnlessHiddenOrScreenOff() throws Exception {
		// Clears DeviceInfo's static flag, which an earlier test in the same JVM may have set, so
		// this banner registers again with this activity and the screen broadcasts below reach it.
		Field registered = DeviceInfo.class.getDeclaredField("receiverRegistered");
		registered.setAccessible(true);
		registered.set(null, false);
		AdView adView = new AdView(activity, AdSize.BANNER, "slot-refresh");
		activity.setContentView(adView);
		AdRequest request = new AdRequest();
		// With a 30 second refresh, each 30 second main-looper advance below can start the next
		// load.
		request.setRefreshTime(30);
		// The rotation animation extra leads to the Rotate3dAnimation checked on the flip view.
		request.addExtra("animation", "rotation");
		adView.loadAd(request);
		AbstractAdManager manager = adView.getAdManager();
		AdTestSupport.finishRequest(manager);

		FlipAdView flip = (FlipAdView) adView.getChildAt(0);
		assertSame(flip, manager.getActiveWebView());
		WebView page = AdTestSupport.finishPage(manager);
		assertTrue(flip.getAnimation() instanceof Rotate3dAnimation);
		// The flip view has two children; 1 - currentIndex picks the one not shown, which must be
		// GONE.
		assertSame(page, flip.getChildAt(flip.currentIndex));
		assertEquals(View.GONE, flip.getChildAt(1 - flip.currentIndex).getVisibility());
		assertTrue(adView.isRefreshing());

		// Advancing main-looper time 30 seconds starts the refresh load.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertNotNull(manager.getLoader());
		AdTestSupport.finishRequest(manager);
		AdTestSupport.finishPage(manager);

		// A hidden banner starts no load after another 30 seconds.
		adView.setVisibility(View.GONE);
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertNull(manager.getLoader());
		adView.setVisibility(View.VISIBLE);

		// Screen-off holds the refresh, and ACTION_USER_PRESENT resumes it on the next 30 second
		// advance.
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertNull(manager.getLoader());
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertNotNull(manager.getLoader());
	}

	@Test
	public void failuresReachTheListenerAndLaterLoadsStillStart() throws Exception {
		AdView adView = new AdView(activity, AdSize.BANNER, "slot-fail");
		adView.setAdListener(events);
		AbstractAdManager manager = adView.getAdManager();
		// The /track/none address gives no fill, which is reported as NO_FILL.
		System.setProperty(AdLoadTask.SERVER_PROPERTY, stub.getUrl() + "/track/none");
		adView.loadAd(new AdRequest());
		AdTestSupport.finishRequest(manager);
		// Binding and then closing the socket yields a free port where connections are refused,
		// which is reported as NETWORK_ERROR.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty(AdLoadTask.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/ad");
		adView.loadAd(new AdRequest());
		AdTestSupport.finishRequest(manager);
		assertEquals(Arrays.asList("failed " + AdRequestError.NO_FILL, "failed "
				+ AdRequestError.NETWORK_ERROR), events.events);

		// The third load starts and the banner is destroyed while it runs, so its result is never
		// reported and the events stay at two.
		adView.loadAd(new AdRequest());
		AdLoadTask loader = manager.getLoader();
		adView.destroy();
		loader.thread.join(10000);
		ShadowLooper.idleMainLooper();
		assertEquals(2, events.events.size());
	}

	@Test
	public void clickOpensTheLandingPageInTheBrowserAndTracksIt() throws Exception {
		AdView adView = new AdView(activity, AdSize.BANNER, "slot-click");
		activity.setContentView(adView);
		adView.setAdListener(events);
		adView.loadAd(new AdRequest());
		AbstractAdManager manager = adView.getAdManager();
		AdTestSupport.finishRequest(manager);
		WebView page = AdTestSupport.finishPage(manager);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		// Takes the text from the first "szmsg:" up to the next quote-bracket, which is the ad's
		// link target.
		String link = html.substring(html.indexOf("szmsg:"), html.indexOf("\">", html.indexOf("szmsg:")));

		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, link));
		assertEquals(1, manager.getStats().getPcc());
		assertTrue(AdTestSupport.awaitHit(stub, "/track/click?slot=slot-click"));
		// The click started AdActivity; the test builds it from that intent.
		ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup();
		// Inside the content view, BrowserLayout holds an AdBrowserView whose child 0 is the
		// landing AdWebView and child 1 is the toolbar.
		BrowserLayout browser = (BrowserLayout) ((ViewGroup) screen.get().findViewById(
				android.R.id.content)).getChildAt(0);
		AdBrowserView browserView = (AdBrowserView) browser.getChildAt(0);
		AdWebView landing = (AdWebView) browserView.getChildAt(0);
		assertEquals(stub.getUrl() + "/landing?slot=slot-click", shadowOf(landing).getLastLoadedUrl());
		assertEquals(Arrays.asList("received", "present"), events.events);

		// Sixty seconds pass with no loader, so the refresh is held while the landing screen
		// shows.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertNull("no refresh while the landing page shows", manager.getLoader());

		String download = stub.getUrl() + "/landing.apk";
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(download));
		// Registers a handler for the ACTION_VIEW intent so it resolves, letting the apk download
		// open as a view of its URL.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
		shadowOf(landing).getDownloadListener().onDownloadStart(download, "ua", null, "application/vnd.android.package-archive", 10);
		assertEquals(download, shadowOf(screen.get()).getNextStartedActivity().getDataString());

		ToolbarLayout toolbar = (ToolbarLayout) browserView.getChildAt(1);
		// With canGoBack true, the back button goes back in the page and leaves the screen open.
		shadowOf(landing).setCanGoBack(true);
		toolbar.backButton.performClick();
		assertEquals(1, shadowOf(landing).getGoBackInvocations());
		// The fourth button's first child closes the screen, and destroying it delivers dismiss.
		ViewGroup buttons = (ViewGroup) toolbar.getChildAt(0);
		((ViewGroup) buttons.getChildAt(3)).getChildAt(0).performClick();
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
		assertEquals(Arrays.asList("received", "present", "dismiss"), events.events);
		assertFalse(AdActivity.isShowing());
	}

	@Test
	public void controlLinksHandOnReloadAndReportTouches() throws Exception {
		AdView adView = new AdView(activity, AdSize.BANNER, "slot-links");
		activity.setContentView(adView);
		adView.setAdListener(events);
		adView.loadAd(new AdRequest());
		AbstractAdManager manager = adView.getAdManager();
		AdTestSupport.finishRequest(manager);
		WebView page = AdTestSupport.finishPage(manager);
		WebViewClient client = page.getWebViewClient();

		// A szmsg link to any other host is not handled by the client.
		assertFalse(client.shouldOverrideUrlLoading(page, "szmsg://other.host/click"));
		// The touch link carries its target encoded in u; the client requests it, which shows as a
		// stub hit.
		assertTrue(client.shouldOverrideUrlLoading(page, "szmsg://mobplate.calralor.com/touch?u="
				+ Uri.encode(stub.getUrl() + "/track/touch")));
		assertTrue(AdTestSupport.awaitHit(stub, "/track/touch"));

		// An open link with a=intent goes through AdActivity, which starts the market intent and
		// finishes; the listener then gets leave.
		client.shouldOverrideUrlLoading(page, "szmsg://mobplate.calralor.com/open?a=intent&u="
				+ Uri.encode("market://details?id=x"));
		ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup();
		assertEquals("market://details?id=x", shadowOf(screen.get()).getNextStartedActivity().getDataString());
		assertTrue(screen.get().isFinishing());
		screen.destroy();
		assertEquals(Arrays.asList("received", "leave"), events.events);

		// reloadRequest starts a new load at once, so a loader exists straight after the call.
		client.shouldOverrideUrlLoading(page, "szmsg://mobplate.calralor.com/reloadRequest");
		assertNotNull(manager.getLoader());
		AdTestSupport.finishRequest(manager);
	}
}
