/*
 * Plays the device's default ringtone of a given type on the music stream, using one MediaPlayer
 * per instance.
 */
package com.landetro.safe.alert;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.util.Log;

/**
 * 播放系统铃声
 */
public abstract class PlayMusic {
	private final int ringtoneType;
	private final boolean looping;
	private MediaPlayer player;

	PlayMusic(int ringtoneType, boolean looping) {
		this.ringtoneType = ringtoneType;
		this.looping = looping;
	}

	public void play(Context context) {
		// Releases any earlier player first, so a second call restarts the sound instead of
		// layering it.
		stop();
		player = new MediaPlayer();
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(context, RingtoneManager.getDefaultUri(ringtoneType));
			player.setLooping(looping);
			// prepare is synchronous, so start only runs once the data is ready.
			player.prepare();
			player.start();
		} catch (Exception e) {
			// A failure is only logged, and the player stays assigned so that stop still releases
			// it.
			Log.e("PlayMusic", "cannot play", e);
		}
	}

	public void stop() {
		// Safe to call again or before play, because the null check makes repeat calls do nothing.
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
