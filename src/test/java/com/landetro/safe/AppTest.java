package com.landetro.safe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.ApplicationPackageManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.TabHost;

import com.calralor.mobplate.ads.inner.AdLoadTask;
import com.landetro.safe.mgr.RealTimeManager;
import com.landetro.safe.service.GuardService;

import mobplate.stub.AdServerStub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Opens the app as a user does: Main with its tabs. Robolectric fakes TabHost and TabActivity
 * (tabs without views, child activities never started); the shadows below replace those fakes and
 * shadow nothing, so the framework's own tab code runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTest.Host.class, AppTest.Spec.class, AppTest.Tabs.class, AppTest.Group.class,
        AppTest.PackageManager.class})
public abstract class AppTest {
    static {
        // The map tab's network check asks this machine, where nothing answers: no network.
        System.setProperty("safe.netcheck.url", "http://127.0.0.1:9/");
        // The tabs' banners load from the ad server stand-in on this machine.
        try {
            System.setProperty(AdLoadTask.SERVER_PROPERTY, AdServerStub.start().getAdUrl());
        } catch (java.io.IOException e) {
            // A failed start fails class initialisation, and with it every test in the subclasses.
            throw new IllegalStateException(e);
        }
    }

    protected Context app;
    protected Main main;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a test, so each test starts with both services stopped and the
        // position at zero.
        GuardService.isStarted = false;
        RealTimeManager.isStarted = false;
        GpsActivity.latitude = 0;
        GpsActivity.longitude = 0;
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    // This must run before Main is built, because the tabs start child activities during setup.
    protected Main startMain() {
        // Child activities start through ActivityThread, which needs its system context.
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
                ((ContextWrapper) app).getBaseContext());
        main = Robolectric.buildActivity(Main.class).setup().get();
        // Lets the work posted by the tabs' startup run.
        idle();
        return main;
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T openTab(int index) {
        main.getTabHost().setCurrentTab(index);
        idle();
        // The unchecked cast trusts the caller: T must be the type of the activity at this index.
        return (T) main.getCurrentActivity();
    }

    protected SharedPreferences prefs() {
        // This must be the file the app reads its settings from, the package's default
        // preferences.
        return app.getSharedPreferences("com.landetro.safe_preferences", Context.MODE_PRIVATE);
    }

    protected static AlertDialog lastDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected static void clickOk() {
        lastDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run before the caller asserts.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Each empty shadow extends the shadow of its class's superclass, as Robolectric requires
    // shadows to follow the class hierarchy.
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(TabActivity.class)
    public static class Tabs extends ShadowActivityGroup {
    }

    @Implements(ActivityGroup.class)
    public static class Group extends ShadowActivity {
    }

    /** The framework asks it while starting a child activity; Robolectric's has no answer. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class PackageManager extends ShadowApplicationPackageManager {
        @Implementation
        protected String getSdkSandboxPackageName() {
            return "";
        }
    }
}
