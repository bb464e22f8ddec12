/*
 * Starts GuardService when the schedule's start broadcast arrives.
 */
package com.landetro.safe.bcr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landetro.safe.service.GuardService;

/**
 * 时间表开始：启动报警监听服务
 */
public class StartReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Starting a service that is already running does not create a second instance.
		context.startService(new Intent(context, GuardService.class));
	}
}
