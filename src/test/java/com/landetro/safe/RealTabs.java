package com.landetro.safe;

import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.ApplicationPackageManager;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric fakes TabHost and TabActivity (tabs without views, child activities never started).
 * These shadows replace those fakes and shadow nothing, so the framework's own tab code runs:
 * {@code @Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Group.class})}.
 */
public class RealTabs {
    /** Child activities start through ActivityThread, which needs its system context. */
    public static void install() {
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
                ((android.content.ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext());
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(TabActivity.class)
    public static class Tabs extends ShadowActivityGroup {
    }

    /** The framework asks it while starting a child activity; Robolectric's has no answer. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class PackageManager extends ShadowApplicationPackageManager {
        @Implementation
        protected String getSdkSandboxPackageName() {
            return "";
        }
    }

    @Implements(ActivityGroup.class)
    public static class Group extends ShadowActivity {
    }
}
