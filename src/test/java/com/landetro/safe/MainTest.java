/*
 * Opens Main as a user would and checks its tabs, banner, password prompt and options menu, and
 * that a destroyed activity is not kept in ResourceManager's list. startShowsFourTabs also draws
 * the window into a PNG and prints its visible texts. Native graphics mode makes that drawing
 * produce real pixels. The helpers walk the view tree: adPage finds the banner's WebView, text
 * strips its markup, and collectText gathers what is visible.
 */
package com.landetro.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.landetro.safe.mgr.ResourceManager;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Main as a user opens it. The README's start command runs startShowsFourTabs: it writes the
 * screen to the PNG file named by -Dscreen and prints the texts on the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest extends AppTest {

    @Test
    public void startShowsFourTabs() throws Exception {
        startMain();
        assertEquals(4, main.getTabWidget().getTabCount());
        assertTrue(main.getCurrentActivity() instanceof ServiceTab);
        View decor = main.getWindow().getDecorView();
        // The banner arrives in the background, so the loop polls up to 200 times at 50 ms,
        // running main-thread work each time, until a WebView holds ad data.
        for (int i = 0; i < 200 && adPage(decor) == null; i++) {
            Thread.sleep(50);
            idle();
        }
        // Robolectric's WebView runs no page: finish it as the engine would.
        WebView page = adPage(decor);
        // Calls the page's own client with the base URL it was loaded with, so the app reacts as
        // it would after a real load.
        page.getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
        idle();
        // The banner must show the ad text for the service tab's slot.
        assertTrue(text(adPage(decor)).contains("Ad of safe-service"));

        // Draws the whole window at its current size into an ARGB bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Without -Dscreen the image goes to target/main.png.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screen", "target/main.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        collectText(decor, text);
        System.out.println("Screen of Main:" + text);
    }

    @Test
    public void passwordCheckLetsOnlyTheStoredPasswordIn() {
        startMain();
        SettingActivity settings = openTab(3);
        // Opens the password dialog from the settings tab, enters 1234 in both fields and
        // confirms.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("password_bound"));
        ((EditText) lastDialog().findViewById(R.id.firstEdit)).setText("1234");
        ((EditText) lastDialog().findViewById(R.id.seEdit)).setText("1234");
        clickOk();
        // Turns the check on, so each new Main asks for the password before anything else.
        prefs().edit().putBoolean("psw_check", true).commit();

        startMain();
        ((EditText) lastDialog().findViewById(R.id.firstEdit)).setText("1234");
        clickOk();
        // The stored password keeps Main open, while the wrong one below makes it finish.
        assertFalse(main.isFinishing());

        startMain();
        ((EditText) lastDialog().findViewById(R.id.firstEdit)).setText("4321");
        clickOk();
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuOpensHelpFeedbackAndAbout() {
        startMain();
        // FIRST+1 starts HelpActivity, FIRST+2 shows a dialog, and FIRST+3 shows a dialog with the
        // about summary.
        shadowOf((android.app.Activity) main).clickMenuItem(Menu.FIRST + 1);
        assertEquals(HelpActivity.class.getName(), shadowOf((android.app.Activity) main).getNextStartedActivity().getComponent().getClassName());
        shadowOf((android.app.Activity) main).clickMenuItem(Menu.FIRST + 2);
        assertTrue(lastDialog().isShowing());
        shadowOf((android.app.Activity) main).clickMenuItem(Menu.FIRST + 3);
        assertEquals(main.getString(R.string.app_about_summary), ((TextView) lastDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void closedActivitiesAreNotKeptForTheExit() {
        ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
        help.pause().stop().destroy();
        // Reads ResourceManager's private activity list, which must no longer hold the destroyed
        // activity.
        List<?> kept = ReflectionHelpers.getField(ResourceManager.getInstance(), "activities");
        assertFalse(kept.contains(help.get()));
    }

    /** The first WebView under view that an ad page was loaded into, or null. */
    private static WebView adPage(View view) {
        if (view instanceof WebView) {
            // A WebView counts only once loadDataWithBaseURL has been called on it; otherwise this
            // branch yields null.
            return shadowOf((WebView) view).getLastLoadDataWithBaseURL() == null ? null : (WebView) view;
        }
        // Searches depth first with children in order and returns the first match; a view that is
        // not a group ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView page = adPage(((ViewGroup) view).getChildAt(i));
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    private static String text(WebView page) {
        // Removes every tag with a regular expression and keeps the text between them: <b>Ad</b>
        // gives Ad.
        return shadowOf(page).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", "");
    }

    private static void collectText(View view, StringBuilder text) {
        // An invisible view hides its whole subtree, so the method returns before visiting
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        // A loaded WebView is printed as the banner's text.
        if (view instanceof WebView && adPage(view) != null) {
            text.append("\n  [banner] ").append(text(adPage(view)));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
