/*
 * Stops the sensor check's listener when its dialog closes.
 */
package com.landetro.safe.mgr;

import android.content.DialogInterface;

final class SensorUnregisterListener implements android.content.DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
	private final SensorCheckManager manager;
	SensorUnregisterListener(SensorCheckManager manager) {
		this.manager = manager;
	}

	/**
	 * Both the button and cancelling unregister the listener, so the sensor stops however the
	 * dialog is closed.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		manager.sensorManager.unregisterListener(manager.sensorListener);
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		manager.sensorManager.unregisterListener(manager.sensorListener);
	}
}
