/*
 * Saves the volume seek bar's value into the shared settings.
 */
package com.landetro.safe.mgr;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.landetro.safe.SettingActivity;

final class VolumeSaveListener implements android.content.DialogInterface.OnClickListener
{
	private final SeekBar seekBar;
	VolumeSaveListener(SeekBar seekBar) {
		this.seekBar = seekBar;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Stored as a string of digits, which PlayAlertMusic reads back with Integer.parseInt.
		// This relies on SettingActivity.preferences having been set by SettingActivity.onCreate.
		SettingActivity.preferences.edit().putString("volume_manage", seekBar.getProgress() + "").commit();
	}
}
