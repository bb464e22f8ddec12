/*
 * Posts and removes the app's persistent status-bar notification. show builds an ongoing
 * notification that cannot be cleared, has a blue LED and opens Main when tapped; cancel removes
 * it. Both use id 1, so calling show again replaces the earlier notification instead of adding
 * another.
 */
package com.landetro.safe.mgr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.landetro.safe.Main;
import com.landetro.safe.R;

public class SafeNotificationManager {
	public static void show(Context context){
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.safe;
		CharSequence tickerText = "手机守护神";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags |= Notification.FLAG_ONGOING_EVENT;//手动移除
		notification.flags |= Notification.FLAG_NO_CLEAR;//无法通过清除手机中notification清除
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// Opaque blue in ARGB. With ledOnMS set to 5000, the LED stays lit for 5 s per cycle.
		notification.ledARGB = 0xff0000ff;
		notification.ledOnMS = 5000;
		
		CharSequence contentTitle = "手机守护神";
		CharSequence contentText = "手机守护神运行中";
		
		Intent notificationIntent = new Intent(context, Main.class);
		// With request code 0 and flags 0, a later call reuses the existing PendingIntent for the
		// same Main intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		
		int SAFE_ID = 1;
		notificationManager.notify(SAFE_ID, notification);
	}
	/**
	 * 取消守护通知
	 * @param context
	 */
	public static void cancel(Context context){
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		int SAFE_ID = 1;
		// Must match the id used in show, or the notification stays.
		notificationManager.cancel(SAFE_ID);
	}
}
