/*
 * Shows a dialog with a seek bar for the saved volume_manage value and passes the bar to
 * VolumeSaveListener on confirm. The bar's range is the device's maximum music-stream volume.
 * Nothing is shown while SettingActivity.preferences is null.
 */
package com.landetro.safe.mgr;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.landetro.safe.R;
import com.landetro.safe.SettingActivity;

/**
 * 音量管理
 */
public class VolumeManager {
	/**
	 * 音量设置
	 * 
	 * @param context
	 */
	public static void setVolume(Context context) {
		if (SettingActivity.preferences != null) {
			// Stored as a string with a default of "5". A non-numeric value makes the conversion
			// below throw NumberFormatException.
			String volume = SettingActivity.preferences.getString("volume_manage", "5");
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			View view = LayoutInflater.from(context).inflate(R.layout.volume_check, null);
			SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar_progress);

			int volumeValue = new Integer(volume);

			seekBar.setMax(maxVolume);
			// SeekBar clamps a saved value above the device maximum down to that maximum.
			seekBar.setProgress(volumeValue);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.volumeManageSummary);
			builder.setView(view);
			builder.setCancelable(true);
			builder.setPositiveButton("确定", new VolumeSaveListener(seekBar));
			// Cancel leaves the saved volume unchanged.
			builder.setNegativeButton("取消", new EmptyClickListener());
			builder.create().show();
		}

	}
}
