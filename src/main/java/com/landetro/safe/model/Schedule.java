/*
 * Holds one schedule as plain fields: a start and end time, each as an hour and minute plus a
 * formatted string, and one on/off flag for each weekday.
 */
package com.landetro.safe.model;

/**
 * 时间表：开始、结束时间与每周的天数
 */
public class Schedule {
	/**
	 * No setter checks ranges or checks that the end comes after the start, so any int is kept
	 * exactly as given.
	 */
	private int startTimeHour;
	private int startTimeMin;
	private int endTimeHour;
	private int endTimeMin;
	/**
	 * The formatted strings are separate from the hour and minute fields, so changing an hour or
	 * minute leaves them as they were; a caller that changes one must set the other too.
	 */
	private String startFormatTime;
	private String endFormatTime;
	/**
	 * All seven day flags start false, so a new Schedule selects no day until a setter turns one
	 * on.
	 */
	private boolean monday;
	private boolean tuesday;
	private boolean wednesday;
	private boolean thursday;
	private boolean friday;
	private boolean saturday;
	private boolean sunday;

	public int getStartTimeHour() {
		return startTimeHour;
	}

	public void setStartTimeHour(int startTimeHour) {
		this.startTimeHour = startTimeHour;
	}

	public int getStartTimeMin() {
		return startTimeMin;
	}

	public void setStartTimeMin(int startTimeMin) {
		this.startTimeMin = startTimeMin;
	}

	public int getEndTimeHour() {
		return endTimeHour;
	}

	public void setEndTimeHour(int endTimeHour) {
		this.endTimeHour = endTimeHour;
	}

	public int getEndTimeMin() {
		return endTimeMin;
	}

	public void setEndTimeMin(int endTimeMin) {
		this.endTimeMin = endTimeMin;
	}

	public String getStartFormatTime() {
		return startFormatTime;
	}

	public void setStartFormatTime(String startFormatTime) {
		this.startFormatTime = startFormatTime;
	}

	public String getEndFormatTime() {
		return endFormatTime;
	}

	public void setEndFormatTime(String endFormatTime) {
		this.endFormatTime = endFormatTime;
	}

	public boolean isMonday() {
		return monday;
	}

	public void setMonday(boolean monday) {
		this.monday = monday;
	}

	public boolean isTuesday() {
		return tuesday;
	}

	public void setTuesday(boolean tuesday) {
		this.tuesday = tuesday;
	}

	public boolean isWednesday() {
		return wednesday;
	}

	public void setWednesday(boolean wednesday) {
		this.wednesday = wednesday;
	}

	public boolean isThursday() {
		return thursday;
	}

	public void setThursday(boolean thursday) {
		this.thursday = thursday;
	}

	public boolean isFriday() {
		return friday;
	}

	public void setFriday(boolean friday) {
		this.friday = friday;
	}

	public boolean isSaturday() {
		return saturday;
	}

	public void setSaturday(boolean saturday) {
		this.saturday = saturday;
	}

	public boolean isSunday() {
		return sunday;
	}

	public void setSunday(boolean sunday) {
		this.sunday = sunday;
	}
}
