/*
 * Time picker for the schedule's end time. It opens preset to the saved time, and on confirm saves
 * the new time under "end_time_type" and updates the label.
 */
package com.landetro.safe.dialogs;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import com.landetro.safe.mgr.ScheduleManager;
import com.landetro.safe.model.Schedule;

/**
 * 设置结束时间：保存并更新显示的时间
 */
public class EndTimeDialog implements TimePickerDialog.OnTimeSetListener {
	private final Activity activity;
	/**
	 * Must be set through setEndTimeLabel before the user confirms, because onTimeSet writes to it
	 * without a null check.
	 */
	private TextView endTimeLabel;

	public EndTimeDialog(Activity activity) {
		this.activity = activity;
	}

	public void setEndTimeLabel(TextView endTimeLabel) {
		this.endTimeLabel = endTimeLabel;
	}

	public TimePickerDialog getTimePickerDialog() {
		Schedule schedule = ScheduleManager.getSchedule(activity);
		// The final true selects the 24-hour view, so hourOfDay runs from 0 to 23.
		return new TimePickerDialog(activity, this, schedule.getEndTimeHour(), schedule.getEndTimeMin(), true);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		ScheduleManager.saveTime(activity, hourOfDay, minute, "end_time_type");
		// getFormatTime turns the chosen hour and minute into the label's text.
		endTimeLabel.setText(ScheduleManager.getFormatTime(hourOfDay, minute));
	}
}
