/*
 * Runs when a boot broadcast is received. It sends the SIM-change SMS when SIM monitoring is on
 * and the IMSI check fails.
 */
package com.landetro.safe.bcr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.landetro.safe.mgr.SimGuardManager;

/**
 * 开机时检查sim卡：sim卡监控开启且sim卡已更换时，短信通知绑定的手机
 */
public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences preferences = context.getSharedPreferences("com.landetro.safe_preferences", Context.MODE_PRIVATE);
		// checkImsi is only consulted when the sim_guard_started flag is true.
		if (preferences.getBoolean("sim_guard_started", false) && !SimGuardManager.checkImsi(context, preferences)) {
			SimGuardManager.sendSMS(context, preferences);
		}
	}
}
