/*
 * Forwards each sensor reading to the sensor check manager.
 */
package com.landetro.safe.mgr;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class SensorValueListener implements SensorEventListener
{
	private final SensorCheckManager manager;
	SensorValueListener(SensorCheckManager manager) {
		this.manager = manager;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Passes the whole values array, and setNowValue decides which element to show.
		manager.setNowValue(event.values);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
