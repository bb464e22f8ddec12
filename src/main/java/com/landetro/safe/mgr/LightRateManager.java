/*
 * Shows a dialog with a seek bar from 0 to 500 for the saved light_rate value, which defaults to
 * 40. On confirm, the bar is handed to LightRateConfirmListener. Nothing is shown while
 * SettingActivity.preferences is null.
 */
package com.landetro.safe.mgr;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.landetro.safe.R;
import com.landetro.safe.SettingActivity;

/**
 * 亮度管理
 */
public class LightRateManager {

	/** 亮度值改变时显示的文本 */
	static TextView valueText;

	/**
	 * A single listener instance is shared by every dialog this class opens.
	 */
	private static SeekBar.OnSeekBarChangeListener progressListener = new LightRateSeekListener();

	public static void setLightRate(Context context, Preference preference) {
		if (SettingActivity.preferences != null) {
			int value = SettingActivity.preferences.getInt("light_rate", 40);
			View view = LayoutInflater.from(context).inflate(R.layout.seek_progress, null);
			// Kept in the static field so it outlives this call. Each call replaces it with the
			// label of the newest dialog.
			valueText = (TextView) view.findViewById(R.id.seekbar_progress_value);
			SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar_progress);
			seekBar.setMax(500);
			// The progress is set before the listener is attached, so this initial value is not
			// reported to progressListener.
			seekBar.setProgress(value);
			if (valueText != null) {
				valueText.setText(value + "");
			}
			seekBar.setOnSeekBarChangeListener(progressListener);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.lightRateTitle);
			builder.setView(view);
			builder.setCancelable(true);
			builder.setPositiveButton("确定", new LightRateConfirmListener(seekBar, preference,context));
			// Cancel only closes the dialog, leaving light_rate unchanged.
			builder.setNegativeButton("取消", new EmptyClickListener());
			builder.create().show();
		}
	}
}
