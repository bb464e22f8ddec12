/*
 * Plays the default notification sound once, without looping.
 */
package com.landetro.safe.alert;

import android.media.RingtoneManager;

/**
 * 提示音：播放一次
 */
public class PlayNotifyMusic extends PlayMusic {
	public PlayNotifyMusic() {
		super(RingtoneManager.TYPE_NOTIFICATION, false);
	}
}
