/*
 * Wraps the system Vibrator with null checks. oneVibrator runs a single pulse, repeatVibrator
 * loops until cancelled, and cancelVibrator stops any running pattern.
 */
package com.landetro.safe.mgr;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动管理
 */
public class VibratorManager {
	Vibrator vibrator;
	Context context;

	public VibratorManager(Context context) {
		this.context = context;
		// Null when the device offers no vibrator service; every method then does nothing.
		vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
	}

	/**
	 * 是否存在震动对象
	 * 
	 * @return boolean
	 */
	public boolean isNotNull() {
		return vibrator != null;
	}

	/**
	 * 震动一次
	 */
	public void oneVibrator() {
		// Waits 500 ms, then vibrates for 500 ms; -1 means the pattern is not repeated.
		long[] pattern = { 500, 500 };
		if (isNotNull()) {
			vibrator.vibrate(pattern, -1);// 震动一次
		}
	}

	/**
	 * 重复震动
	 */
	public void repeatVibrator() {
		// Alternates 1000 ms off and 1000 ms on, and keeps running until cancelVibrator is called.
		long[] pattern = { 1000, 1000, 1000, 1000 };
		if (isNotNull()) {
			vibrator.vibrate(pattern, 1);// 第二个参数表示从pattern下标1处开始重复
		}
	}

	/**
	 * 取消震动
	 */
	public void cancelVibrator() {
		if (isNotNull()) {
			vibrator.cancel();
		}
	}
}
