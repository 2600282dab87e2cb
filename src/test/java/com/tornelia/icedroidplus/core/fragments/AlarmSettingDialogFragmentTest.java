/*
 * Drives the alarm dialog from the dashboard that the stub server starts. open taps an alarm icon
 * and returns the dialog fragment's view, pick scrolls the hour, minute and meridiem columns, and
 * save taps the save button. After each step the main looper is drained, because fragment
 * transactions and the dashboard's refresh run there. Results are read back from the dashboard's
 * texts and icons, the IceCache keys AlarmMSTime1 and AlarmStatus2, the shadow AlarmManager and
 * GlobalSettings. The hour and minute columns are reached by offsetting from BASE, while the
 * meridiem column takes row positions as given.
 */
package com.tornelia.icedroidplus.core.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tornelia.android.widget.TimePickerListView;
import com.tornelia.icedroidplus.StubServer;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.utility.IceAlarmManager;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingDialogFragmentTest {
    /** Where AlarmTimePicker's endless hour and minute columns start (a multiple of 12 and 60). */
    private static final int BASE = 1073741820;
    /**
     * Row positions in the meridiem column, used as they are, without BASE.
     */
    private static final int AM = 1, PM = 2;

    @Rule
    public final StubServer stub = new StubServer();
    private Activity activity;

    @Before
    public void showDashboard() {
        // Robolectric's MediaPlayer needs media info for each source. This provider returns an
        // empty one for any source, so the alarm sounds can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        activity = stub.startDashboard();
    }

    @Test
    public void settingAnAlarmFromTheDashboard() {
        View dialog = open(R.id.timealarmlayout_alarmicon1);
        // With nothing saved yet, the picker opens at 8:00.
        assertEquals("8", value(dialog, R.id.alarmpickerlayout_hourlist));
        assertEquals("00", value(dialog, R.id.alarmpickerlayout_minutelist));
        // 7:30 PM, so the stored time should have hour 19.
        pick(dialog, 7, 30, PM);
        ((ListView) dialog.findViewById(R.id.alarmsettings_soundchoicelistview)).performItemClick(null, 3, 3);
        save(dialog);

        // A successful save closes the dialog fragment.
        assertNull(dialogFragment());
        assertEquals("7:30 PM", text(R.id.timealarmlayout_alarm1valuetextview));
        assertTrue(activity.findViewById(R.id.timealarmlayout_alarmicon1).isActivated());
        long time = IceCache.get(activity, "AlarmMSTime1", 0L);
        DateTime at = new DateTime(time);
        assertEquals(19, at.getHourOfDay());
        assertEquals(30, at.getMinuteOfHour());
        // The alarm falls at the next 19:30, today or tomorrow, so it is always within a day from
        // now.
        assertTrue(at.isAfterNow() && at.isBefore(DateTime.now().plusDays(1)));
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        // The stored time and the system alarm clock's trigger time must agree.
        assertEquals(time, alarms.getNextAlarmClock().getTriggerTime());
        // When it fires, the receiver plays the chosen sound.
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        // The pending intent carries the sound picked at row 3 of the sound list.
        assertEquals(R.raw.digital, fired.getIntExtra("sound", 0));
        // Calls the receiver as the system would when the alarm fires, with the saved intent.
        new IceAlarmManager.AlarmReceiver().onReceive(activity, fired);
    }

    @Test
    public void clearingAnAlarm() {
        // Saving at the default time is enough to set the alarm.
        save(open(R.id.timealarmlayout_alarmicon1));
        assertTrue(activity.findViewById(R.id.timealarmlayout_alarmicon1).isActivated());

        // Cancel in the open dialog clears the saved alarm: the text resets, the icon goes off and
        // no system alarm remains.
        open(R.id.timealarmlayout_alarmicon1).findViewById(R.id.alarmsettings_cancelbutton).performClick();
        idle();

        assertEquals("Not set", text(R.id.timealarmlayout_alarm1valuetextview));
        assertFalse(activity.findViewById(R.id.timealarmlayout_alarmicon1).isActivated());
        assertNull(activity.getSystemService(AlarmManager.class).getNextAlarmClock());
    }

    @Test
    public void twelveAmIsMidnightOfTheNextDay() {
        View dialog = open(R.id.timealarmlayout_alarmicon1);
        // Hour 0 with AM is 12 AM. It is saved as the start of tomorrow, because today's midnight
        // has already passed.
        pick(dialog, 0, 0, AM);
        save(dialog);

        assertEquals(IceCalendarManager.getInstance().withTimeAtStartOfDay().plusDays(1).getMillis(),
                IceCache.get(activity, "AlarmMSTime1", 0L));
    }

    @Test
    public void anAlarmAt1157AmReopensOnNoon() {
        View dialog = open(R.id.timealarmlayout_alarmicon1);
        // Saved as 11:57 AM, yet the dialog reopens at 12:00 PM rather than at the saved time.
        pick(dialog, 11, 57, AM);
        save(dialog);
        assertEquals("11:57 AM", text(R.id.timealarmlayout_alarm1valuetextview));

        dialog = open(R.id.timealarmlayout_alarmicon1);
        assertEquals("12", value(dialog, R.id.alarmpickerlayout_hourlist));
        assertEquals("00", value(dialog, R.id.alarmpickerlayout_minutelist));
        assertEquals("PM", value(dialog, R.id.alarmpickerlayout_meridiemlist));
    }

    @Test
    public void alarm2IsRefusedAtTheTimeOfAlarm1() {
        save(open(R.id.timealarmlayout_alarmicon1));
        // Both alarms use the default time, so alarm 2 clashes with alarm 1.
        save(open(R.id.timealarmlayout_alarmicon2));

        // The dialog stays open and an error dialog shows alarmDateUnavailableText. AlarmStatus2
        // is never stored as on.
        assertNotNull(dialogFragment());
        assertEquals(IceDescriptions.get("dashboard", "alarmDateUnavailableText"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.icedialog_message)).getText().toString());
        assertFalse(IceCache.get(activity, "AlarmStatus2", false));
    }

    @Test
    public void the24HourButtonSwitchesTheDashboard() {
        View dialog = open(R.id.timealarmlayout_alarmicon1);
        pick(dialog, 7, 30, PM);
        save(dialog);
        dialog = open(R.id.timealarmlayout_alarmicon1);
        // The 12-hour button starts checked, although no 24-hour choice has been stored yet.
        assertTrue(((RadioButton) dialog.findViewById(R.id.alarmsettings_12hrbutton)).isChecked());
        assertFalse(GlobalSettings.getInstance().has24HourBeenSet());

        // Choosing 24-hour stores the setting, marks it as set, and redraws both the dashboard
        // text and the open picker's hour column, where 7 PM becomes 19.
        dialog.findViewById(R.id.alarmsettings_24hrbutton).performClick();
        assertTrue(GlobalSettings.getInstance().is24Hour());
        assertTrue(GlobalSettings.getInstance().has24HourBeenSet());
        assertEquals("19:30", text(R.id.timealarmlayout_alarm1valuetextview));
        assertEquals("19", value(dialog, R.id.alarmpickerlayout_hourlist));

        // Switching back restores the 12-hour text on the dashboard.
        dialog.findViewById(R.id.alarmsettings_12hrbutton).performClick();
        assertFalse(GlobalSettings.getInstance().is24Hour());
        assertEquals("7:30 PM", text(R.id.timealarmlayout_alarm1valuetextview));
    }

    /**
     * Expects the tap to leave a dialog fragment under its TAG. Callers that expect the dialog to
     * be closed check dialogFragment instead.
     */
    private View open(int icon) {
        activity.findViewById(icon).performClick();
        idle();
        return dialogFragment().getView();
    }

    private Fragment dialogFragment() {
        return activity.getFragmentManager().findFragmentByTag(AlarmSettingDialogFragment.TAG);
    }

    private void save(View dialog) {
        dialog.findViewById(R.id.alarmsettings_savebutton).performClick();
        idle();
    }

    /** Scrolls each column to the row, as a guest's fling that settles there. */
    private void pick(View dialog, int hour, int minute, int meridiem) {
        // Trace for 7:30 PM: the hour column goes to BASE + 7 and the minute column to BASE + 30.
        // Because BASE is a multiple of 12 and 60, those rows carry the same hour and minute as 7
        // and 30.
        scroll(dialog, R.id.alarmpickerlayout_hourlist, BASE + hour);
        scroll(dialog, R.id.alarmpickerlayout_minutelist, BASE + minute);
        scroll(dialog, R.id.alarmpickerlayout_meridiemlist, meridiem);
    }

    private void scroll(View dialog, int column, int position) {
        TimePickerListView list = dialog.findViewById(column);
        // The list is set one row above the wanted position, and the picker then reads the wanted
        // row as its value.
        list.setSelection(position - 1);
        idle();
        // Sending the idle scroll state runs the column's settle handling, just as the end of a
        // fling would.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private String value(View dialog, int column) {
        return ((TimePickerListView) dialog.findViewById(column)).getCurrentValue();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
