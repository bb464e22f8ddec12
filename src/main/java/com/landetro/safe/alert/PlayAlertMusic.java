/*
 * Plays the system alarm ringtone in a loop at the volume saved under volume_manage, until stop is
 * called.
 */
package com.landetro.safe.alert;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;

/**
 * 警报：按设置的音量（volume_manage）循环播放，直到停止
 */
public class PlayAlertMusic extends PlayMusic {
	public PlayAlertMusic() {
		super(RingtoneManager.TYPE_ALARM, true);
	}

	@Override
	public void play(Context context) {
		// The volume is stored as a string, and VolumeSaveListener writes the seek bar's progress
		// as digits; "5" is the default when nothing has been saved.
		String volume = context.getSharedPreferences("com.landetro.safe_preferences", Context.MODE_PRIVATE).getString("volume_manage", "5");
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// This sets the music stream because PlayMusic plays on STREAM_MUSIC. Flags 0 show no
		// volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Integer.parseInt(volume), 0);
		super.play(context);
	}
}
