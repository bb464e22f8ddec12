/*
 * Stops GuardService when the schedule's end broadcast arrives.
 */
package com.landetro.safe.bcr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landetro.safe.service.GuardService;

/**
 * 时间表结束：停止报警监听服务
 */
public class StopReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Stopping a service that is not running has no effect.
		context.stopService(new Intent(context, GuardService.class));
	}
}
