/*
 * Robolectric tests that drive the settings screen by simulating preference clicks, then check
 * what each dialog shows and writes to shared preferences. They cover seek-bar dialogs, sensor
 * checks, phone and password binding, the about box, and how the guard service uses the chosen
 * alert kind and sensor. startMain, openTab, lastDialog, clickOk, prefs, idle, app and main come
 * from AppTest. openSettings runs before every test, so settings always refers to a freshly opened
 * settings tab.
 */
package com.landetro.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.landetro.safe.mgr.BoundManager;
import com.landetro.safe.service.GuardService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

public class SettingActivityTest extends AppTest {
    private SettingActivity settings;

    @Before
    public void openSettings() {
        startMain();
        // Tab index 3 holds the settings screen; every click and findPreference below goes through
        // this instance.
        settings = openTab(3);
    }

    @Test
    public void lightRateAndVolumeDialogsStoreTheirValues() {
        click("light_rate");
        SeekBar rate = (SeekBar) lastDialog().findViewById(R.id.seekbar_progress);
        rate.setProgress(120);
        // The value label beside the seek bar follows the progress while the dialog is still open,
        // so 120 reads back as "120" before OK is pressed.
        assertEquals("120", ((TextView) lastDialog().findViewById(R.id.seekbar_progress_value)).getText().toString());
        clickOk();
        // light_rate is stored as an int, while volume_manage below is stored as a string; reading
        // either with the other getter would throw ClassCastException.
        assertEquals(120, prefs().getInt("light_rate", 0));

        click("volume_manage");
        ((SeekBar) lastDialog().findViewById(R.id.seekbar_progress)).setProgress(4);
        clickOk();
        assertEquals("4", prefs().getString("volume_manage", ""));
    }

    @Test
    public void sensorChecksShowTheLiveValueOrThatThePhoneLacksTheSensor() {
        // The shadow SensorManager reports only the sensors added through addSensor, so this test
        // controls which sensors exist.
        SensorManager sensors = settings.getSystemService(SensorManager.class);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        click("light_check");
        // Pushes one reading of 12 to the registered listeners; the dialog shows it as a float,
        // hence "12.0".
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {12}).build());
        assertEquals("状态值：12.0", ((TextView) lastDialog().findViewById(R.id.sensor_status)).getText().toString());
        clickOk();
        // Pressing OK must unregister the dialog's listener, so none is left.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        click("proximity_check");
        // No proximity sensor was added, so this dialog shows the unsupported text instead of a
        // reading.
        assertEquals("手机不支持", ((TextView) lastDialog().findViewById(R.id.sensor_status)).getText().toString());
    }

    @Test
    public void sensorCheckClosedWithTheBackKeyStopsListening() {
        SensorManager sensors = settings.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        click("light_check");
        // Back closes the dialog by cancelling it rather than through OK; idle then runs the
        // queued dismissal before the listener check.
        lastDialog().onBackPressed();
        idle();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void onlyAMobileNumberIsBound() {
        click("tel_bound");
        ((EditText) lastDialog().findViewById(R.id.bound_id)).setText("12345");
        clickOk();
        // Five digits are not a mobile number, so OK leaves the stored value empty.
        assertEquals("", prefs().getString("tel_bound", ""));
        click("tel_bound");
        ((EditText) lastDialog().findViewById(R.id.bound_id)).setText("13912345678");
        clickOk();
        assertEquals("13912345678", prefs().getString("tel_bound", ""));

        // These cases pin the accepted format: 11 digits with an accepted prefix such as 186 or
        // 139. A 129 prefix, 10 or 12 digits, or a letter all fail.
        assertTrue(BoundManager.isMobileNO("18600001111"));
        assertFalse(BoundManager.isMobileNO("12912345678"));
        assertFalse(BoundManager.isMobileNO("1391234567"));
        assertFalse(BoundManager.isMobileNO("139123456789"));
        assertFalse(BoundManager.isMobileNO("1391234567a"));
    }

    @Test
    public void passwordIsStoredOnlyWhenBothEntriesMatch() {
        click("password_bound");
        ((EditText) lastDialog().findViewById(R.id.firstEdit)).setText("1234");
        ((EditText) lastDialog().findViewById(R.id.seEdit)).setText("1235");
        clickOk();
        // The two entries differ in one digit, so nothing is saved.
        assertEquals("", prefs().getString("password_bound", ""));
    }

    @Test
    public void lockAlertKindAndGuardSensorAreUsedByTheGuard() {
        ((ListPreference) settings.findPreference("lock_alert")).setValue("SHAKE");
        ((ListPreference) settings.findPreference("sensor_type")).setValue("proximity");
        // Records every MediaPlayer created from here on, so an empty list shows that no sound was
        // started.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // A light sensor is added as well, so the later listener check shows the guard chose the
        // sensor named in sensor_type, not just any sensor present.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        shadowOf(sensors).addSensor(proximity);

        // Tab 0 lists the services; clicking the first row's start/stop button with the SHAKE
        // alert must make the device vibrate and play no sound.
        openTab(0);
        ((ServiceTab) main.getCurrentActivity()).getListView().getChildAt(0).findViewById(R.id.row_stop_start).performClick();
        assertTrue(shadowOf(main.getCurrentActivity().getSystemService(Vibrator.class)).isVibrating());
        assertTrue("no sound", players.isEmpty());
        // A fresh GuardService is built and created; the check passes only if this instance
        // registered itself for the proximity sensor.
        GuardService guard = Robolectric.buildService(GuardService.class).create().get();
        assertTrue(shadowOf(sensors).hasListener(guard, proximity));
    }

    @Test
    public void aboutShowsTheAppInfo() {
        click("app_about");
        // The about dialog's message must equal the app_about_summary string exactly.
        assertEquals(settings.getString(R.string.app_about_summary),
                ((TextView) lastDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Calls onPreferenceTreeClick directly, as a tap on the list would, for the preference with
     * this key; an unknown key passes a null preference.
     */
    private void click(String key) {
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference(key));
    }
}
