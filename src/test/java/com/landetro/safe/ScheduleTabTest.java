/*
 * Sets a start time, an end time and two weekdays on the schedule tab through its own dialogs and
 * buttons. It then reads the schedule back from ScheduleManager to check what was saved.
 */
package com.landetro.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.landetro.safe.mgr.ScheduleManager;
import com.landetro.safe.model.Schedule;

import org.junit.Test;

public class ScheduleTabTest extends AppTest {

    @Test
    public void timesAndWeekdaysAreSavedFromTheScheduleTab() {
        startMain();
        ScheduleTab tab = openTab(1);
        tab.findViewById(R.id.schedule_button_startTime).performClick();
        ((TimePickerDialog) lastDialog()).updateTime(7, 5);
        clickOk();
        tab.findViewById(R.id.schedule_button_endTime).performClick();
        ((TimePickerDialog) lastDialog()).updateTime(22, 30);
        clickOk();
        // Times are shown as two-digit hours and minutes: 7 and 5 give 07:05.
        assertEquals("07:05", ((TextView) tab.findViewById(R.id.schedule_textview_startTime)).getText().toString());
        assertEquals("22:30", ((TextView) tab.findViewById(R.id.schedule_textview_endTime)).getText().toString());

        ((CheckBox) tab.findViewById(R.id.schedule_checkbox_monday)).setChecked(true);
        ((CheckBox) tab.findViewById(R.id.schedule_checkbox_sunday)).setChecked(true);
        // Saves the checked weekdays.
        tab.findViewById(R.id.schedule_button_daysweek).performClick();

        Schedule schedule = ScheduleManager.getSchedule(app);
        assertEquals(7, schedule.getStartTimeHour());
        assertEquals(5, schedule.getStartTimeMin());
        assertEquals(22, schedule.getEndTimeHour());
        assertEquals(30, schedule.getEndTimeMin());
        assertTrue(schedule.isMonday());
        assertTrue(schedule.isSunday());
        // A day left unchecked stays false.
        assertFalse(schedule.isTuesday());
    }
}
