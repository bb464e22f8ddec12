/*
 * Checks the three switch rows of the service tab and the guard service behind them: the guard
 * itself, the timed schedule and the SIM change watch. Each media player the app creates is
 * recorded, so sounds can be checked afterwards. Sensors are added to and fed through
 * SensorManager's shadow. Schedule alarms are fired by broadcasting their saved intents. SIM
 * changes are simulated by setting the subscriber id and sending BOOT_COMPLETED.
 */
package com.landetro.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.landetro.safe.mgr.RealTimeManager;
import com.landetro.safe.mgr.ScheduleManager;
import com.landetro.safe.model.Schedule;
import com.landetro.safe.service.GuardService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

public class ServiceTabTest extends AppTest {
    /**
     * Every MediaPlayer created during a test, in creation order; the last one is taken as the
     * alarm.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void recordPlayers() {
        // Gives every data source a 1000 ms duration and no prepare delay, so players can start
        // playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void guardRowStartsAndStopsTheGuardWithTheLockAlert() {
        startMain();
        ImageView row = rowSwitch(0);
        row.performClick();
        // The row's image shows the state: on after the first click and off after the second.
        assertEquals(R.drawable.on, shadowOf(row.getBackground()).getCreatedFromResId());
        assertEquals(GuardService.class.getName(), application().getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        // Starting the guard also vibrates and plays a sound through the first player created.
        assertTrue(shadowOf(players.get(0)).isReallyPlaying());

        row.performClick();
        assertEquals(R.drawable.off, shadowOf(row.getBackground()).getCreatedFromResId());
        assertEquals(GuardService.class.getName(), application().getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void guardSoundsTheAlarmWhenThePhoneIsTakenOutUntilStopped() {
        // A light threshold of 40 and an alarm volume of 3, with the volume stored as a string.
        prefs().edit().putInt("light_rate", 40).putString("volume_manage", "3").commit();
        Sensor light = addSensor(Sensor.TYPE_LIGHT);
        ServiceController<GuardService> guard = Robolectric.buildService(GuardService.class).create();
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertTrue(GuardService.isStarted);
        // The running guard posts notification 1 and removes it when destroyed.
        assertNotNull(shadowOf(notifications).getNotification(1));

        // The alarm needs dark and then bright. Bright at first is ignored, 10 counts as put away,
        // and 100 after that sounds the alarm.
        sense(light, 100);
        assertFalse("bright before it was put away", shadowOf(vibrator).isVibrating());
        sense(light, 10);
        assertFalse("in the pocket", shadowOf(vibrator).isVibrating());
        sense(light, 100);
        assertTrue(shadowOf(vibrator).isVibrating());
        // A repeat index of 1 keeps the vibration pattern looping.
        assertEquals(1, shadowOf(vibrator).getRepeat());
        // The alarm sets the music stream to the stored volume.
        assertEquals(3, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
        MediaPlayer alarm = players.get(players.size() - 1);
        assertTrue(shadowOf(alarm).isReallyPlaying());
        assertTrue(alarm.isLooping());

        guard.destroy();
        assertFalse(GuardService.isStarted);
        assertFalse(shadowOf(vibrator).isVibrating());
        // Destroying the guard releases the alarm player rather than only pausing it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(alarm).getState());
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void guardWatchesTheProximitySensorWhenChosen() {
        // With proximity chosen, a light sensor is also present but is not the one watched.
        prefs().edit().putString("sensor_type", "proximity").commit();
        addSensor(Sensor.TYPE_LIGHT);
        Sensor proximity = addSensor(Sensor.TYPE_PROXIMITY);
        // A maximum range of 5 makes 0 read as near and 5 as far, and far after near sounds the
        // alarm.
        shadowOf(proximity).setMaximumRange(5);
        Robolectric.buildService(GuardService.class).create();
        sense(proximity, 0);
        sense(proximity, 5);
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void scheduleRowArmsTheAlarmsThatStartAndStopTheGuard() {
        // A span from 00:00 to 23:59 on every day, so the current moment falls inside it.
        ScheduleManager.saveTime(app, 0, 0, "start_time_type");
        ScheduleManager.saveTime(app, 23, 59, "end_time_type");
        Schedule days = new Schedule();
        days.setMonday(true);
        days.setTuesday(true);
        days.setWednesday(true);
        days.setThursday(true);
        days.setFriday(true);
        days.setSaturday(true);
        days.setSunday(true);
        ScheduleManager.saveDayWeeksSelection(app, days);
        startMain();
        rowSwitch(1).performClick();
        assertTrue(RealTimeManager.isStarted);
        assertEquals("inside the time span the guard starts at once", GuardService.class.getName(),
                application().getNextStartedService().getComponent().getClassName());

        ShadowAlarmManager alarms = shadowOf(main.getCurrentActivity().getSystemService(AlarmManager.class));
        // One alarm starts the guard and one stops it.
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Broadcasting each saved intent by hand fires both alarms.
            app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        }
        idle();
        assertEquals(GuardService.class.getName(), application().getNextStartedService().getComponent().getClassName());
        assertEquals(GuardService.class.getName(), application().getNextStoppedService().getComponent().getClassName());

        rowSwitch(1).performClick();
        assertFalse(RealTimeManager.isStarted);
        // Turning the row off cancels both alarms.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void scheduleStartedAgainAfterMidnightArmsTheAlarmsOfTheNewDay() {
        // The app has lived past midnight since RealTimeManager was loaded.
        ((Calendar) ReflectionHelpers.getStaticField(RealTimeManager.class, "calendar")).add(Calendar.DAY_OF_YEAR, -1);
        ScheduleManager.saveTime(app, 0, 0, "start_time_type");
        ScheduleManager.saveTime(app, 23, 59, "end_time_type");
        String[] days = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
        // Calendar.DAY_OF_WEEK counts from SUNDAY = 1, so subtracting 1 indexes this array.
        prefs().edit().putBoolean(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], true).commit();
        startMain();
        rowSwitch(1).performClick();
        assertEquals(2, shadowOf(main.getCurrentActivity().getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void simRowSendsAnSmsWhenAnotherSimIsFoundAtBoot() {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // The SIM id that the settings tab binds below.
        shadowOf(telephony).setSubscriberId("460001");
        prefs().edit().putString("tel_bound", "13800000000").commit();
        startMain();
        SettingActivity settings = openTab(3);
        // Also set on the settings activity's own service, so the binding reads the same id.
        shadowOf(settings.getSystemService(TelephonyManager.class)).setSubscriberId("460001");
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("sim_bound"));
        openTab(0);
        rowSwitch(2).performClick();
        // Starting the watch sets this preference.
        assertTrue(prefs().getBoolean("sim_guard_started", false));

        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        app.sendBroadcast(boot);
        idle();
        // The same SIM at boot sends nothing.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        shadowOf(telephony).setSubscriberId("460002");
        app.sendBroadcast(boot);
        idle();
        // A different SIM at boot texts the bound number.
        assertEquals("13800000000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    private ImageView rowSwitch(int row) {
        ServiceTab tab = (ServiceTab) main.getCurrentActivity();
        // Rows are list children in screen order, and getChildAt reaches only rows that are on
        // screen.
        return (ImageView) tab.getListView().getChildAt(row).findViewById(R.id.row_stop_start);
    }

    private org.robolectric.shadows.ShadowApplication application() {
        return shadowOf((Application) app);
    }

    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(sensor);
        return sensor;
    }

    private void sense(Sensor sensor, float value) {
        shadowOf(app.getSystemService(SensorManager.class))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {value}).build());
    }
}
