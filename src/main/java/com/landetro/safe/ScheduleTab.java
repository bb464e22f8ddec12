/*
 * Shows the stored schedule as start and end time labels plus seven weekday checkboxes, and lets
 * the user change it. onCreate looks up the views, fills them from ScheduleManager.getSchedule and
 * routes the three buttons to onClick. The two time buttons call showDialog, and the framework
 * then asks onCreateDialog for the matching helper's TimePickerDialog. The days button copies the
 * checkbox states into a new Schedule and passes it to ScheduleManager.saveDayWeeksSelection. The
 * activity is added to ResourceManager on create and removed on destroy.
 */
package com.landetro.safe;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.landetro.safe.dialogs.EndTimeDialog;
import com.landetro.safe.dialogs.StartTimeDialog;
import com.landetro.safe.mgr.ResourceManager;
import com.landetro.safe.mgr.ScheduleManager;
import com.landetro.safe.mgr.ToastManager;
import com.landetro.safe.mgr.ad.AdManager;
import com.landetro.safe.model.Schedule;

public class ScheduleTab extends Activity implements View.OnClickListener {
    private CheckBox fridayCheck;
    private EndTimeDialog endTimeDialog;
    private CheckBox mondayCheck;
    private CheckBox saturdayCheck;
    private StartTimeDialog startTimeDialog;
    private CheckBox sundayCheck;
    private CheckBox thursdayCheck;
    private CheckBox tuesdayCheck;
    private CheckBox wednesdayCheck;
    private TextView startTimeLabel = null;
    private TextView endTimeLabel = null;
    /**
     * These final int fields have constant initializers, so they count as compile-time constants
     * and can be used as case labels in onCreateDialog.
     */
    private final int startDialogId = 0;
    private final int endDialogId = 1;
    private final int dialogIdTwo = 2;
    private final int dialogIdThree = 3;
    /**
     * These hold the same R.id values that onClick matches directly as case labels.
     */
    private final int startTimeButtonId = R.id.schedule_button_startTime;
    private final int endTimeButtonId = R.id.schedule_button_endTime;
    private final int daysWeekButtonId = R.id.schedule_button_daysweek;
    private final int startTimeTextId = R.id.schedule_textview_startTime;
    private final int endTimeTextId = R.id.schedule_textview_endTime;
    private final int mondayCheckId = R.id.schedule_checkbox_monday;
    private final int tuesdayCheckId = R.id.schedule_checkbox_tuesday;
    private final int wednesdayCheckId = R.id.schedule_checkbox_wednesday;
    private final int thursdayCheckId = R.id.schedule_checkbox_thursday;
    private final int fridayCheckId = R.id.schedule_checkbox_friday;
    private final int saturdayCheckId = R.id.schedule_checkbox_saturday;
    private final int sundayCheckId = R.id.schedule_checkbox_sunday;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every setup step is inside one try, so a failure at any point shows the exception toast
        // and skips the rest, which leaves later fields null.
        try {
            super.onCreate(savedInstanceState);
            MobclickAgent.onError(this);
            ResourceManager.getInstance().addActivity(this);
            setContentView(R.layout.scheduletab);
            AdManager.showXmlAd(this);
            // Both dialog helpers are created before the labels are found, and each is given its
            // label a few lines below.
            this.startTimeDialog = new StartTimeDialog(this);
            this.endTimeDialog = new EndTimeDialog(this);
            Button setStartTime = (Button) findViewById(this.startTimeButtonId);
            Button setEndTime = (Button) findViewById(this.endTimeButtonId);
            Button setDaysWeek = (Button) findViewById(this.daysWeekButtonId);
            this.startTimeLabel = (TextView) findViewById(this.startTimeTextId);
            this.endTimeLabel = (TextView) findViewById(this.endTimeTextId);
            // Each dialog gets a reference to the same TextView shown on screen, not a copy of its
            // text.
            this.startTimeDialog.setStartTimeLabel(this.startTimeLabel);
            this.endTimeDialog.setEndTimeLabel(this.endTimeLabel);
            this.mondayCheck = (CheckBox) findViewById(this.mondayCheckId);
            this.tuesdayCheck = (CheckBox) findViewById(this.tuesdayCheckId);
            this.wednesdayCheck = (CheckBox) findViewById(this.wednesdayCheckId);
            this.thursdayCheck = (CheckBox) findViewById(this.thursdayCheckId);
            this.fridayCheck = (CheckBox) findViewById(this.fridayCheckId);
            this.saturdayCheck = (CheckBox) findViewById(this.saturdayCheckId);
            this.sundayCheck = (CheckBox) findViewById(this.sundayCheckId);
            setStartTime.setOnClickListener(this);
            setEndTime.setOnClickListener(this);
            setDaysWeek.setOnClickListener(this);
            // The loaded values only fill the screen; the checkbox states are not stored again
            // until the days button is pressed.
            Schedule schedule = ScheduleManager.getSchedule(this);
            this.startTimeLabel.setText(schedule.getStartFormatTime());
            this.endTimeLabel.setText(schedule.getEndFormatTime());
            this.mondayCheck.setChecked(schedule.isMonday());
            this.tuesdayCheck.setChecked(schedule.isTuesday());
            this.wednesdayCheck.setChecked(schedule.isWednesday());
            this.thursdayCheck.setChecked(schedule.isThursday());
            this.fridayCheck.setChecked(schedule.isFriday());
            this.saturdayCheck.setChecked(schedule.isSaturday());
            this.sundayCheck.setChecked(schedule.isSunday());
        } catch (Exception ex) {
            ToastManager.showException(this);
        }
    }

    /**
     * Under the legacy managed-dialog mechanism, this runs on the first showDialog for an id, and
     * the returned dialog is then cached for this activity. Id 0 returns the start dialog and id 1
     * the end dialog. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        TimePickerDialog dialog = null;
        switch (id) {
            case startDialogId:
                dialog = this.startTimeDialog.getTimePickerDialog();
                break;
            case endDialogId:
                dialog = this.endTimeDialog.getTimePickerDialog();
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * Returns true but adds no items, so the menu has nothing to show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Returning false lets normal menu handling continue.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Left empty, so a cached time dialog is shown again without being reset.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    }

    /**
     * Dispatches by the clicked view's id. The position of the default branch does not affect
     * matching.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.schedule_button_daysweek:
                try {
                    // A fresh Schedule is built and only its seven weekday flags are set from the
                    // checkboxes. No time values are set on it here.
                    Schedule schedule = new Schedule();
                    schedule.setMonday(this.mondayCheck.isChecked());
                    schedule.setTuesday(this.tuesdayCheck.isChecked());
                    schedule.setWednesday(this.wednesdayCheck.isChecked());
                    schedule.setThursday(this.thursdayCheck.isChecked());
                    schedule.setFriday(this.fridayCheck.isChecked());
                    schedule.setSaturday(this.saturdayCheck.isChecked());
                    schedule.setSunday(this.sundayCheck.isChecked());
                    ScheduleManager.saveDayWeeksSelection(this, schedule);
                } catch (Exception ex) {
                    ToastManager.showException(this);
                }
                // Confirmation toast with long duration.
                Toast.makeText(this, "每周的天数已配置！", Toast.LENGTH_LONG).show();
                return;
            // Clicks from views with other ids are ignored.
            default:
                return;
            case R.id.schedule_button_startTime:
                // Id 0 reaches the startDialogId case in onCreateDialog.
                showDialog(this.startDialogId);
                return;
            case R.id.schedule_button_endTime:
                showDialog(this.endDialogId);
                return;
        }
    }

    @Override
    protected void onDestroy() {
        // Removed from the registry before the superclass teardown.
        ResourceManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
