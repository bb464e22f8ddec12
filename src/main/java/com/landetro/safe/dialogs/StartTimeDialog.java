/*
 * Time picker for the schedule's start time. It opens preset to the saved time, and on confirm
 * saves the new time under "start_time_type" and updates the label.
 */
package com.landetro.safe.dialogs;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import com.landetro.safe.mgr.ScheduleManager;
import com.landetro.safe.model.Schedule;

/**
 * 设置开始时间：保存并更新显示的时间
 */
public class StartTimeDialog implements TimePickerDialog.OnTimeSetListener {
	private final Activity activity;
	/**
	 * Must be set through setStartTimeLabel before the user confirms, because onTimeSet writes to
	 * it without a null check.
	 */
	private TextView startTimeLabel;

	public StartTimeDialog(Activity activity) {
		this.activity = activity;
	}

	public void setStartTimeLabel(TextView startTimeLabel) {
		this.startTimeLabel = startTimeLabel;
	}

	public TimePickerDialog getTimePickerDialog() {
		Schedule schedule = ScheduleManager.getSchedule(activity);
		// The final true selects the 24-hour view, so hourOfDay runs from 0 to 23.
		return new TimePickerDialog(activity, this, schedule.getStartTimeHour(), schedule.getStartTimeMin(), true);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		ScheduleManager.saveTime(activity, hourOfDay, minute, "start_time_type");
		// The label gets the same formatted text that getFormatTime builds for the saved time.
		startTimeLabel.setText(ScheduleManager.getFormatTime(hourOfDay, minute));
	}
}
