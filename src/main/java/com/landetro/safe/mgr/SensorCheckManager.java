/*
 * Shows a live reading of the light or proximity sensor in a dialog. check inflates the layout,
 * keeps its three labels in fields and registers SensorValueListener for the chosen sensor. It
 * then opens a dialog whose OK button and cancel both use SensorUnregisterListener. setNowValue
 * writes a reading into the status label. One instance holds the state of one dialog at a time.
 */
package com.landetro.safe.mgr;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.landetro.safe.R;

/**
 * 传感器值检测
 */
public class SensorCheckManager {
	SensorManager sensorManager;
	Context appContext;
	/**
	 * Given this instance at construction, before any of the views exist.
	 */
	SensorEventListener sensorListener = new SensorValueListener(this);
	TextView firstText;
	TextView secondText;
	TextView statusText;
	int sensorType;

	public void check(Context context,String type,String title) {
		this.appContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.check_sensor, null);
		sensorManager = (SensorManager) context.getSystemService(context.SENSOR_SERVICE);
		
		firstText = (TextView) view.findViewById(R.id.sensor_first_check);
		secondText = (TextView) view.findViewById(R.id.sensor_second_check);
		statusText = (TextView) view.findViewById(R.id.sensor_status);
		
		// Any type other than light or proximity leaves sensorType unchanged and the labels unset.
		if("light".equals(type)){
			sensorType = Sensor.TYPE_LIGHT;
			setValue(title,R.string.sensorLightFirst,R.string.sensorLightSecond);
		}else if("proximity".equals(type)){
			sensorType = Sensor.TYPE_PROXIMITY;
			setValue(title,R.string.sensorProximityFirst,R.string.sensorProximitySecond);
		}
		
		// A missing sensor is reported in the status label, and the dialog still opens.
		if (sensorManager.getDefaultSensor(sensorType) == null) {
			statusText.setText("手机不支持");
		}
		// SENSOR_DELAY_UI delivers readings at a rate suited to updating a label.
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(sensorType), SensorManager.SENSOR_DELAY_UI);

		new AlertDialog.Builder(context).setIcon(R.drawable.safe).setView(view).setTitle(title)
				.setPositiveButton("确定", new SensorUnregisterListener(this)).setOnCancelListener(new SensorUnregisterListener(this)).show();
	}
	public void setNowValue(float[] values){
		// Shows only the first value; for both light and proximity, the reading is in values[0].
		statusText.setText("状态值：" + values[ 0 ]);
	}

	/**
	 * title is not used. The labels are set only when all three views were found.
	 */
	public void setValue(String title,int firstTextInt,int secondTextInt){
		if (firstText != null && secondText != null && statusText != null) {
			firstText.setText(firstTextInt);
			secondText.setText(secondTextInt);
		}
	}
}
