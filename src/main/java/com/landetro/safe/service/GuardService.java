/*
 * Runs as a background service that raises an alarm when the phone is first covered and then
 * uncovered. Covered means dark on the light sensor or near on the proximity sensor. onCreate
 * registers the service with ResourceManager, sets the static isStarted flag and shows a
 * notification. It then reads the threshold and sensor type from the app's default preferences
 * file and listens to that sensor. onSensorChanged moves the inside and alarming flags forward.
 * Once started, the sound and vibration stop only when onDestroy undoes these steps, because
 * alarming is never reset.
 */
package com.landetro.safe.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.landetro.safe.alert.PlayAlertMusic;
import com.landetro.safe.mgr.ResourceManager;
import com.landetro.safe.mgr.SafeNotificationManager;
import com.landetro.safe.mgr.VibratorManager;

/**
 * 报警监听服务：手机放入口袋（暗或近）后又被拿出（亮于 light_rate 或远）时报警，直到服务停止
 */
public class GuardService extends Service implements SensorEventListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so other code can read it to see whether the
	 * service is running.
	 */
	public static boolean isStarted = false;

	private SensorManager sensorManager;
	private Sensor sensor;
	private int lightRate;
	/**
	 * Becomes true on the first covered reading and never goes back. An uncovered reading alarms
	 * only after it is set, so starting the service with the phone already out does not alarm.
	 */
	private boolean inside = false;
	private boolean alarming = false;
	private final PlayAlertMusic alertMusic = new PlayAlertMusic();
	private VibratorManager vibratorManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ResourceManager.getInstance().addService(this);
		isStarted = true;
		SafeNotificationManager.show(this);
		vibratorManager = new VibratorManager(this);
		SharedPreferences settings = getSharedPreferences("com.landetro.safe_preferences", Context.MODE_PRIVATE);
		// Readings above this many lux count as out. The default is 40 when the preference is
		// unset.
		lightRate = settings.getInt("light_rate", 40);
		// Any stored value other than "proximity", including no value at all, selects the light
		// sensor.
		int type = "proximity".equals(settings.getString("sensor_type", "light")) ? Sensor.TYPE_PROXIMITY : Sensor.TYPE_LIGHT;
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(type);
		// A device without the chosen sensor gets no listener, so the service then runs without
		// ever alarming.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float value = event.values[0];
		// With lightRate 40, a reading of 40 still counts as inside and 41 counts as out. A
		// proximity reading counts as out only when it reaches the sensor's maximum range.
		boolean out = sensor.getType() == Sensor.TYPE_PROXIMITY ? value >= sensor.getMaximumRange() : value > lightRate;
		if (!out) {
			inside = true;
		} else if (inside && !alarming) {
			alarming = true;
			alertMusic.play(this);
			vibratorManager.repeatVibrator();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onDestroy() {
		sensorManager.unregisterListener(this);
		alertMusic.stop();
		vibratorManager.cancelVibrator();
		SafeNotificationManager.cancel(this);
		isStarted = false;
		super.onDestroy();
	}
}
