/*
 * Turns the stored Schedule into one day's start and stop AlarmManager broadcasts. start works out
 * from the current time whether the guard window is still ahead, running now, or already over.
 * startAlarm schedules only if today is a selected weekday. setAlarms posts the StartReceiver and
 * StopReceiver alarms for today's times, and doStop cancels both. isStarted is set to true by
 * start and to false by doStop.
 */
package com.landetro.safe.mgr;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.landetro.safe.bcr.StartReceiver;
import com.landetro.safe.bcr.StopReceiver;
import com.landetro.safe.model.Schedule;
import com.landetro.safe.service.GuardService;

import java.util.Calendar;

/**
 * 定时任务管理
 */
public class RealTimeManager {

	public static boolean isStarted = false;
	static Calendar calendar = Calendar.getInstance();
	static String TAG = RealTimeManager.class.getName();

	/**
	 * 设置监听时间闹钟，由发送和停止2个广播组成
	 * 
	 * @param context
	 * @param calendar
	 * @param schedule
	 */
	private static void setAlarms(Context context, Calendar calendar, Schedule schedule) {
		// The calendar is reset to now with seconds and milliseconds cleared, so both alarms fire
		// exactly on the minute.
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		calendar.set(Calendar.HOUR_OF_DAY, schedule.getStartTimeHour());
		calendar.set(Calendar.MINUTE, schedule.getStartTimeMin());
		// 设置开始执行发送
		Intent startIntent = new Intent(context, StartReceiver.class);
		// Uses request code 0 with an explicit component. doStop rebuilds the same Intent and code
		// so AlarmManager can match this alarm and cancel it.
		PendingIntent sir = PendingIntent.getBroadcast(context, 0, startIntent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at wall-clock time. A start time that has already passed is
		// delivered at once, which is what happens when start calls this inside the window.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sir);
		Log.i(TAG, "start:" + calendar.getTimeInMillis());

		// The stop alarm is on the same day as the start alarm; only the hour and minute change.
		// Example: a 08:00–18:00 schedule on a selected Monday, run at 12:00, gives a start alarm
		// at 08:00 (already due) and a stop alarm at 18:00.
		calendar.set(Calendar.HOUR_OF_DAY, schedule.getEndTimeHour());
		calendar.set(Calendar.MINUTE, schedule.getEndTimeMin());
		// 设置停止执行发送
		Intent stopIntent = new Intent(context, StopReceiver.class);
		PendingIntent eir = PendingIntent.getBroadcast(context, 0, stopIntent, 0);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), eir);
		Log.i(TAG, "end:" + calendar.getTimeInMillis());
	}

	/**
	 * 立即停止闹钟
	 * 
	 * @param context
	 */
	public static void doStop(Context context) {
		isStarted = false;
		AlarmManager am = (AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE);
		// These PendingIntents match the ones built in setAlarms, so both pending alarms are
		// removed.
		am.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, StartReceiver.class), 0));
		am.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, StopReceiver.class), 0));
	}

	/**
	 * 启动定时监控：若当前已过开始时间且未过结束时间，立即启动守护服务并设置闹钟；
	 * 若未到开始时间，仅设置闹钟。
	 * 
	 * @param context
	 */
	public static void start(Context context) {
		isStarted = true;
		// A fresh local calendar, separate from the one startAlarm passes to setAlarms.
		Calendar calendar = Calendar.getInstance();
		Schedule schedule = ScheduleManager.getSchedule(context);

		long currentTime = calendar.getTimeInMillis();
		// 开始时间
		calendar.set(Calendar.HOUR_OF_DAY, schedule.getStartTimeHour());
		calendar.set(Calendar.MINUTE, schedule.getStartTimeMin());
		// Only the hour and minute are replaced, so both compared times keep the current seconds.
		// The result is positive once now is past the start time.
		long sinteval = currentTime - calendar.getTimeInMillis();
		// 结束时间
		calendar.set(Calendar.HOUR_OF_DAY, schedule.getEndTimeHour());
		calendar.set(Calendar.MINUTE, schedule.getEndTimeMin());

		// Example with a 08:00–18:00 schedule: at 07:00 both differences are negative, so only
		// alarms are set. At 12:00 the guard service starts at once and alarms are set. At 19:00
		// nothing is scheduled for today.
		if ((currentTime - calendar.getTimeInMillis()) <= 0) {
			if (sinteval <= 0) {
				startAlarm(context, schedule);
			}
			else {
				// 已经过了开始时间
				Intent guardIntent = new Intent(context, GuardService.class);
				guardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startService(guardIntent);
				startAlarm(context, schedule);
			}
		}
	}

	/**
	 * Schedules only for today. If today's weekday flag is off, no alarms are set, and no other
	 * day is scheduled here.
	 */
	public static void startAlarm(Context context, Schedule schedule) {
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK - 1：周日为0，周一为1
		switch (calendar.get(Calendar.DAY_OF_WEEK) - 1) {
		case 1:
			if (schedule.isMonday()) {
				setAlarms(context, calendar, schedule);
			}
			break;
		case 2:
			if (schedule.isTuesday()) {
				setAlarms(context, calendar, schedule);
			}
			break;
		case 3:
			if (schedule.isWednesday()) {
				setAlarms(context, calendar, schedule);
			}
			break;
		case 4:
			if (schedule.isThursday()) {
				setAlarms(context, calendar, schedule);
			}
			break;
		case 5:
			if (schedule.isFriday()) {
				setAlarms(context, calendar, schedule);
			}
			break;
		case 6:
			if (schedule.isSaturday()) {
				setAlarms(context, calendar, schedule);
			}
			break;
		case 0:
			if (schedule.isSunday()) {
				setAlarms(context, calendar, schedule);
			}
			break;
		}
	}
}
