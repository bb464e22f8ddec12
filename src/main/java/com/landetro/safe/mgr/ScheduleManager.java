/*
 * Reads and writes the guard schedule in the com.landetro.safe_preferences file. Start and end
 * hour and minute are stored as separate ints, and the seven weekday flags as booleans.
 * getSchedule assembles them into a Schedule and adds zero-padded HH:MM strings built by
 * getFormatTime.
 */
package com.landetro.safe.mgr;

import android.content.Context;
import android.content.SharedPreferences;

import com.landetro.safe.model.Schedule;

public class ScheduleManager {

	/**
	 * Opens the file and commits one key per call, so each value is written synchronously on its
	 * own.
	 */
	private static void saveIntPreference(Context context, String key, int value) {
		SharedPreferences preferences = context.getSharedPreferences("com.landetro.safe_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 获取格式化的时间
	 * 
	 * @param hour
	 * @param min
	 * @return String
	 */
	public static String getFormatTime(int hour, int min) {
		// Each part under 10 gets a leading zero: (7, 5) gives "07:05" and (13, 30) gives "13:30".
		// Values of 100 or more are not shortened.
		String time = "";
		if (hour < 10) {
			time = time + "0" + hour;
		}
		else {
			time = time + hour;
		}
		time = time + ":";
		if (min < 10) {
			time = time + "0" + min;
		}
		else {
			time = time + min;
		}
		return time;
	}

	/**
	 * 获取原设置信息
	 * 
	 * @param context
	 * @return Schedule
	 */
	public static Schedule getSchedule(Context context) {
		// A fresh Schedule supplies the defaults for the weekday flags. The time fields default to
		// 0, which formats as "00:00".
		Schedule schedule = new Schedule();
		SharedPreferences preferences = context.getSharedPreferences("com.landetro.safe_preferences", Context.MODE_PRIVATE);
		schedule.setStartTimeHour(preferences.getInt("start_time_hour", 0));
		schedule.setStartTimeMin(preferences.getInt("start_time_min", 0));
		schedule.setEndTimeHour(preferences.getInt("end_time_hour", 0));
		schedule.setEndTimeMin(preferences.getInt("end_time_min", 0));
		schedule.setStartFormatTime(getFormatTime(preferences.getInt("start_time_hour", 0), preferences.getInt("start_time_min", 0)));
		schedule.setEndFormatTime(getFormatTime(preferences.getInt("end_time_hour", 0), preferences.getInt("end_time_min", 0)));
		
		// The current flag is passed as the default, so any day that was never saved keeps
		// Schedule's initial value.
		schedule.setMonday(preferences.getBoolean("monday", schedule.isMonday()));
		schedule.setTuesday(preferences.getBoolean("tuesday", schedule.isTuesday()));
		schedule.setWednesday(preferences.getBoolean("wednesday", schedule.isWednesday()));
		schedule.setThursday(preferences.getBoolean("thursday", schedule.isThursday()));
		schedule.setFriday(preferences.getBoolean("friday", schedule.isFriday()));
		schedule.setSaturday(preferences.getBoolean("saturday", schedule.isSaturday()));
		schedule.setSunday(preferences.getBoolean("sunday", schedule.isSunday()));
		
		return schedule;
	}

	/**
	 * 保存复选框的选择信息
	 * 
	 * @param context
	 * @param schedule
	 * @return boolean
	 */
	public static boolean saveDayWeeksSelection(Context context, Schedule schedule) {
		SharedPreferences preferences = context.getSharedPreferences("com.landetro.safe_preferences", Context.MODE_PRIVATE);
		// All seven flags go through one editor and one commit, so they are saved together.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("monday", schedule.isMonday());
		editor.putBoolean("tuesday", schedule.isTuesday());
		editor.putBoolean("wednesday", schedule.isWednesday());
		editor.putBoolean("thursday", schedule.isThursday());
		editor.putBoolean("friday", schedule.isFriday());
		editor.putBoolean("saturday", schedule.isSaturday());
		editor.putBoolean("sunday", schedule.isSunday());
		editor.commit();
		// Returns true whether or not commit succeeded.
		return true;
	}

	/**
	 * 保存设定时间
	 * 
	 * @param context
	 * @param hour
	 * @param min
	 * @param type
	 */
	public static void saveTime(Context context, int hour, int min, String type) {
		// type chooses which pair is written, and any other value saves nothing. Hour and minute
		// are written by two separate commits.
		if ("start_time_type".equals(type)) {
			saveIntPreference(context, "start_time_hour", hour);
			saveIntPreference(context, "start_time_min", min);
		}
		else if ("end_time_type".equals(type)) {
			saveIntPreference(context, "end_time_hour", hour);
			saveIntPreference(context, "end_time_min", min);
		}
	}

}
