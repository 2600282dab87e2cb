/*
 * Shows an alarm time as scrolling lists of hours, minutes and, in 12-hour mode, AM/PM, and
 * reports each change to an OnAlarmPickerChangedListener. build inflates the layout, wires one
 * shared change listener to all three lists and calls calculateTimes. calculateTimes rebuilds the
 * lists and their adapters from dateTime, and setTime replaces dateTime and runs it again. The
 * hour and minute lists use endless adapters started far from position zero, while the meridiem
 * list is a plain adapter with blank padding rows. GlobalSettings decides 24-hour or 12-hour mode
 * at each rebuild and at each reported change.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.EndlessTimePickerAdapter;
import com.tornelia.icedroidplus.core.adapters.TimePickerAdapter;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

public class AlarmTimePicker extends RelativeLayout {

    public static final String TAG = "AlarmTimePicker";

    private Context context;
    private IceThemeUtils mTheme = new IceThemeUtils();

    private View view;
    private TimePickerListView slvHours;
    private TimePickerListView slvMinutes;
    private TimePickerListView slvMeridiems;

    /**
     * Source of the start positions until setTime replaces it.
     */
    private DateTime dateTime = IceCalendarManager.getInstance();

    private String time;

    private OnAlarmPickerChangedListener listener;

    private String AMString;
    private String PMString;

    /**
     * Shared by the hour, minute and meridiem lists, so a scroll in any one of them reports the
     * whole time, read from the current value of all three; in 24-hour mode the meridiem argument
     * is null.
     */
    private TimePickerListView.OnTimePickerChangedListener timePickerChangedListener =
            new TimePickerListView.OnTimePickerChangedListener() {
                @Override
                public void onTimeChanged() {
                    if (GlobalSettings.getInstance().is24Hour()) {
                        listener.onTimeChanged(
                                IceNumberManager.convertToInternal(slvHours.getCurrentValue()),
                                IceNumberManager.convertToInternal(slvMinutes.getCurrentValue()),
                                null
                        );
                    } else {
                        listener.onTimeChanged(
                                IceNumberManager.convertToInternal(slvHours.getCurrentValue()),
                                IceNumberManager.convertToInternal(slvMinutes.getCurrentValue()),
                                slvMeridiems.getCurrentValue().equals(AMString) ? "AM" : "PM"
                        );
                    }
                }
            };

    /**
     * Replaces the time and rebuilds all three lists and adapters, so each list starts over at the
     * new value.
     */
    public void setTime(DateTime dateTime) {
        this.dateTime = dateTime;
        calculateTimes();
    }

    public String getTime() {
        return time;
    }

    public AlarmTimePicker(Context context) {
        super(context);
        this.context = context;
        build();
    }

    public AlarmTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        build();
    }

    private void build() {
        // Set before calculateTimes, which puts these labels into the meridiem list, and before
        // any change callback, which compares against AMString.
        AMString = IceCalendarManager.printDateTimeForDisplay("AM", "a");
        PMString = IceCalendarManager.printDateTimeForDisplay("PM", "a");

        // Inflated with no parent and attached by addView only after calculateTimes has filled the
        // lists.
        view = inflate(context, R.layout.alarm_picker_layout, null);

        slvHours = view.findViewById(R.id.alarmpickerlayout_hourlist);
        slvHours.setOnTimePickerChangedListener(timePickerChangedListener);

        slvMinutes = view.findViewById(R.id.alarmpickerlayout_minutelist);
        slvMinutes.setOnTimePickerChangedListener(timePickerChangedListener);

        slvMeridiems = view.findViewById(R.id.alarmpickerlayout_meridiemlist);
        slvMeridiems.setOnTimePickerChangedListener(timePickerChangedListener);

        // Top overlays take the reversed gradient and bottom overlays the plain one, so all three
        // lists are shaded alike at each edge.
        view.findViewById(R.id.alarmpickerlayout_hourtop).setBackground(mTheme.reverseBlackTransGradient(context));
        view.findViewById(R.id.alarmpickerlayout_minutetop).setBackground(mTheme.reverseBlackTransGradient(context));
        view.findViewById(R.id.alarmpickerlayout_meridiemtop).setBackground(mTheme.reverseBlackTransGradient(context));

        view.findViewById(R.id.alarmpickerlayout_hourbottom).setBackground(mTheme.blackTransGradient(context));
        view.findViewById(R.id.alarmpickerlayout_minutebottom).setBackground(mTheme.blackTransGradient(context));
        view.findViewById(R.id.alarmpickerlayout_meridiembottom).setBackground(mTheme.blackTransGradient(context));

        calculateTimes();

        addView(view);
    }

    /**
     * Reads hour, minute and half of day from dateTime, rounds them in 12-hour mode, builds the
     * string lists and gives each list a new adapter and start position.
     */
    private void calculateTimes() {
        int hour;

        if (GlobalSettings.getInstance().is24Hour()) {
            hour = dateTime.getHourOfDay();
        } else {
            // hourOfHalfday runs from 0 to 11, and 0 lands on index 0 of the 12-hour list, which
            // is "12".
            hour = dateTime.get(DateTimeFieldType.hourOfHalfday());
        }

        int minute = dateTime.getMinuteOfHour();
        // halfdayOfDay is 0 for AM and 1 for PM, so the +1 gives row 1 or 2 of the meridiem list,
        // just past the leading blank row.
        int meridiem = dateTime.get(DateTimeFieldType.halfdayOfDay()) + 1;

        IceLogger.d(TAG, "hour: " + hour + " minute: " + minute);

        /* If the minute is close (ie. 58:00) to the next hours starting time, set it to the next hour. */
        if(!GlobalSettings.getInstance().is24Hour() && minute >= 55) {
            /* 12 should be followed by 1. All other hours are incremented. */
            if (hour == 12) {
                hour = 1;
            } else {
                // Example: 11:57 PM gives hour 11 and meridiem 2; the hour becomes 12, the check
                // below swaps meridiem to 1, and minute becomes 0, so the lists show 12:00 AM.
                hour++;
            }
            // 11:5x rounds up across noon or midnight, so AM and PM (rows 1 and 2) swap.
            if (hour == 12) {
                meridiem = 3 - meridiem;
            }
            minute = 0;
        }

        List<String> hours = new ArrayList<>();

        if(GlobalSettings.getInstance().is24Hour()) {
            for (int h = 0; h < 24; h++) {
                hours.add(IceNumberManager.formatNumber(h));
            }
        } else {
            // 12-hour order is 12, 1, ..., 11, so index i holds the label for Joda hour of halfday
            // i.
            hours.add(Integer.toString(12));
            for (int h = 1; h < 12; h++) {
                hours.add(IceNumberManager.formatNumber(h));
            }
        }

        List<String> minutes = new ArrayList<>();
        for (int m = 0; m < 60; m++) {
            minutes.add(IceNumberManager.formatNumber(m, "00"));
        }

        List<String> meridiems = new ArrayList<>();

        if(!GlobalSettings.getInstance().is24Hour()) {
            // Blank rows at 0 and 3 put AM at row 1 and PM at row 2, matching the meridiem value.
            meridiems.add("");
            meridiems.add(AMString);
            meridiems.add(PMString);
            meridiems.add("");
        }

        // Start the endless lists near the middle, aligned so the position maps onto the current value
        EndlessTimePickerAdapter hourAdapter =
                new EndlessTimePickerAdapter(context, R.layout.alarm_picker_item, R.id.alarmPickerItem_item, hours, hour + (1073741823 - (1073741823 % hours.size())));
        // The base is the largest multiple of the list size not above 1073741823, so position
        // modulo size equals the value. Example in 12-hour mode: 1073741823 % 12 is 3, so the base
        // is 1073741820 and hour 3 starts at 1073741823. An hour of 12 after rounding gives base +
        // 12, which is index 0, "12".
        slvHours.setAdapter(hourAdapter);
        slvHours.setInitialTime(hour + (1073741823 - (1073741823 % hours.size())));

        EndlessTimePickerAdapter minutesAdapter = new EndlessTimePickerAdapter(
                context,
                R.layout.alarm_picker_item,
                R.id.alarmPickerItem_item,
                minutes,
                minute + (1073741823 - (1073741823 % minutes.size())));
        slvMinutes.setAdapter(minutesAdapter);
        // For 60 minutes the base is also 1073741820, since 1073741823 % 60 is 3, so minute 42
        // starts at 1073741862.
        slvMinutes.setInitialTime(minute + (1073741823 - (1073741823 % minutes.size())));

        // The meridiem list is finite, and its start position is the row 1 or 2 computed above.
        TimePickerAdapter meridiemAdapter = new TimePickerAdapter(
                context,
                R.layout.alarm_picker_item,
                R.id.alarmPickerItem_item,
                meridiems,
                meridiem);
        slvMeridiems.setAdapter(meridiemAdapter);
        slvMeridiems.setInitialTime(meridiem);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the children through super, then takes the full size offered by the parent in
        // both directions.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * hour and minutes arrive after IceNumberManager.convertToInternal, and meridiem as "AM", "PM"
     * or null.
     */
    public interface OnAlarmPickerChangedListener {
        public void onTimeChanged(String hour, String minutes, String meridiem);
    }

    public void setOnAlarmPickerChangedListener(OnAlarmPickerChangedListener listener) {
        this.listener = listener;
    }

}
