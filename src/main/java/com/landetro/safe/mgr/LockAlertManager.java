/*
 * Plays the lock alert chosen under lock_alert. VOICE_SHAKE, which is also the default when
 * nothing is saved, plays music and vibrates once. VOICE only plays music, SHAKE only vibrates,
 * and NO_ALERT or any other value does nothing.
 */
package com.landetro.safe.mgr;

import android.content.Context;
import android.content.SharedPreferences;

import com.landetro.safe.alert.PlayMusic;

/**
 * 手机锁定自动警报管理
 */
public class LockAlertManager {

	public static void getLockAlert(PlayMusic music, Context context) {
		SharedPreferences settings = context.getSharedPreferences("com.landetro.safe_preferences", Context.MODE_PRIVATE);
		VibratorManager vibratorManager = new VibratorManager(context);
		String alertType = settings.getString("lock_alert", "VOICE_SHAKE");
		// 默认为VOICE_SHAKE
		if ("VOICE_SHAKE".equals(alertType)) {
			music.play(context);
			vibratorManager.oneVibrator();
		}
		else if ("NO_ALERT".equals(alertType)) {
		}

		// 如果是只声音
		else if ("VOICE".equals(alertType)) {
			music.play(context);
		}
		// 如果是只震动
		else if ("SHAKE".equals(alertType)) {
			vibratorManager.oneVibrator();
		}

	}
}
