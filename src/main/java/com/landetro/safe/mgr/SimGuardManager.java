/*
 * Detects a SIM change by comparing the current subscriber ID with one saved earlier, and lets the
 * owner be told by SMS. regSim saves the current ID under sim_imsi, and checkImsi compares against
 * it. sendSMS texts the number saved under tel_bound. startGuard and stopGuard record under
 * sim_guard_started whether monitoring is on.
 */
package com.landetro.safe.mgr;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

/**
 * sim卡监控
 */
public class SimGuardManager {

	public static boolean isStarted = false;

	/**
	 * 检查当前Sim卡的Imsi
	 * 
	 * @param context
	 * @param preferences
	 * @return boolean
	 */
	public static boolean checkImsi(Context context, SharedPreferences preferences) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String currentSimImsi = telephonyManager.getSubscriberId();

		String originalSimImsi = preferences.getString("sim_imsi", "");

		// The saved string is the receiver of equals, so a null current ID gives false instead of
		// an exception.
		if (originalSimImsi.equals(currentSimImsi)) {
			return true;
		}
		return false;
	}

	/**
	 * 注册当前Sim卡到保存的sharepreferences文件中
	 * 
	 * @param context
	 * @param preferences
	 */
	public static void regSim(Context context, SharedPreferences preferences) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		SharedPreferences.Editor editor = preferences.edit();

		// 注册sim卡
		String currentSimImsi = telephonyManager.getSubscriberId();
		// Overwrites any earlier registration, and commit writes it before the toast appears.
		editor.putString("sim_imsi", currentSimImsi);
		editor.commit();
		ToastManager.showToast(context, "sim卡已注册到系统");

	}

	/**
	 * 向绑定的手机发送短信
	 * 
	 * @param context
	 * @param preferences
	 */
	public static void sendSMS(Context context, SharedPreferences preferences) {
		String TelBound = preferences.getString("tel_bound", "");
		SmsManager smsManager = SmsManager.getDefault();
		// The sent-status PendingIntent wraps an empty Intent, and the delivery-report argument is
		// null.
		PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(), 0);
		// Fixed message text sent to the bound number, so a number must have been bound first.
		smsManager.sendTextMessage(TelBound, null, "您手机的sim卡已更换！", intent, null);
	}

	/**
	 * 开启SIM卡监控
	 * 
	 * @param context
	 * @param preferences
	 */
	public static void startGuard(Context context, SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();

		// Only records the flag; no monitoring is started in this method.
		editor.putBoolean("sim_guard_started", true);

		editor.commit();

	}

	/**
	 * 停止SIM卡监控
	 * 
	 * @param preferences
	 */
	public static void stopGuard(SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean("sim_guard_started", false);

		editor.commit();
	}
}
