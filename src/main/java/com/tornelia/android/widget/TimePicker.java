/*
 * Builds three ListView columns inside an IceDialogContainer when setContext is called, and keeps
 * the chosen time in the public dateTime field. A tap on an allowed row rebuilds dateTime from the
 * checked rows, setTimeRestrictions recomputes the allowed rows, and showTime re-checks the rows
 * from dateTime. setContext must come before setTime or any tap, and both restricted bounds must
 * be set before setTimeRestrictions runs.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.TimePickerAdapter;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

/**
 * Hour, minute (5-minute steps) and AM/PM columns for the store's time popup. Like DatePicker,
 * setContext() builds it. Times outside restrictedStartTime..restrictedEndTime, or already past
 * today with the lead time, are dimmed and a tap on them is refused.
 */
public class TimePicker extends RelativeLayout {

	public static final String TAG = "TimePicker";
	private Context context;
	private IceThemeUtils mTheme = new IceThemeUtils();
	private boolean is24Hour;
	private ListView hourList;
	private ListView minuteList;
	private ListView meridiemList;
	private TimePickerAdapter hourAdapter;
	private TimePickerAdapter minuteAdapter;
	private TimePickerAdapter meridiemAdapter;

	/**
	 * Minutes added to now before today's earliest slot is found; with 30 at 14:10, the first
	 * allowed time is 14:40.
	 */
	public int leadTime = 0;
	/** The chosen time, on the day it was set with. */
	public DateTime dateTime = IceCalendarManager.getInstance();
	/**
	 * Only their minute of day is read, so their dates do not matter.
	 */
	public DateTime restrictedStartTime;
	public DateTime restrictedEndTime;
	public View outsideArea;
	public View doneButton;

	public TimePicker(Context context) {
		super(context);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContext(Context context) {
		this.context = context;

		build();
	}

	private void build() {
		// Wrapped like DatePicker, so touches reset the timeout timers.
		IceDialogContainer view = new IceDialogContainer(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		inflate(context, R.layout.time_picker_layout, view);
		is24Hour = GlobalSettings.getInstance().is24Hour();

		List<String> hours = new ArrayList<>();
		for (int h = 0; h < (is24Hour ? 24 : 12); h++) {
			// In 12-hour mode row 0 reads 12, so the rows run 12, 1, …, 11 and a row's position is
			// hour % 12.
			hours.add(!is24Hour && h == 0 ? IceNumberManager.formatNumber(12) : IceNumberManager.formatNumber(h));
		}
		List<String> minutes = new ArrayList<>();
		// Twelve rows, 00 to 55; position × 5 is the minute.
		for (int m = 0; m < 60; m += 5) {
			minutes.add(IceNumberManager.formatNumber(m, "00"));
		}
		List<String> meridiems = new ArrayList<>();
		// Row 0 is AM and row 1 is PM, matching hour / 12.
		meridiems.add(IceCalendarManager.printDateTimeForDisplay("AM", "a"));
		meridiems.add(IceCalendarManager.printDateTimeForDisplay("PM", "a"));

		hourAdapter = new TimePickerAdapter(context, R.layout.time_picker_item, R.id.timePickerItem_item, hours, 0);
		minuteAdapter = new TimePickerAdapter(context, R.layout.time_picker_item, R.id.timePickerItem_item, minutes, 0);
		meridiemAdapter = new TimePickerAdapter(context, R.layout.time_picker_item, R.id.timePickerItem_item, meridiems, 0);
		hourList = setUpColumn(view, R.id.timepicker_hours, hourAdapter);
		minuteList = setUpColumn(view, R.id.timepicker_minutes, minuteAdapter);
		meridiemList = setUpColumn(view, R.id.timepicker_meridiems, meridiemAdapter);
		meridiemList.setVisibility(is24Hour ? View.GONE : View.VISIBLE);

		outsideArea = view.findViewById(R.id.timepicker_shadow);
		doneButton = view.findViewById(R.id.timepicker_done);
		((ButtonPlus) doneButton).setText(IceDescriptions.get("stores", "doneLabel"));
		view.findViewById(R.id.timepicker_bg).setBackground(mTheme.popupWindowBg(context));
		// Consume clicks on the dialog background
		view.findViewById(R.id.timepicker_bg).setOnClickListener(v -> {

		});

		addView(view);
	}

	private ListView setUpColumn(View view, int id, TimePickerAdapter adapter) {
		ListView list = view.findViewById(id);
		list.setAdapter(adapter);
		list.setOnItemClickListener(columnClickListener);
		return list;
	}

	private AdapterView.OnItemClickListener columnClickListener = (parent, view, position, id) -> {
		TimePickerAdapter adapter = (TimePickerAdapter) parent.getAdapter();
		// Only rows whose text setTimeRestrictions put into validValues change the time.
		if (adapter.validValues.contains(adapter.getItem(position))) {
			// Rebuilds a 24-hour hour from the checked rows: PM (row 1) with hour row 3 gives 3 +
			// 12 = 15.
			int hour = hourList.getCheckedItemPosition() + (is24Hour ? 0 : 12 * meridiemList.getCheckedItemPosition());
			// Keeps the date and zeroes seconds and millis; minute row 7 gives 35.
			dateTime = dateTime.withTime(hour, minuteList.getCheckedItemPosition() * 5, 0, 0);
			// Rerun after every change, because the allowed hours depend on the chosen half-day
			// and the allowed minutes on the chosen hour.
			setTimeRestrictions();
		}
		// A refused tap puts the check back on the current time.
		showTime();
	};

	/**
	 * Takes the day and time; the minute is rounded down to its 5-minute step.
	 */
	public void setTime(DateTime dateTime) {
		// 10:47:30 becomes 10:45:00.000; the valid rows are not recomputed here.
		this.dateTime = dateTime.withTime(dateTime.getHourOfDay(), dateTime.getMinuteOfHour() / 5 * 5, 0, 0);
		showTime();
	}

	private void showTime() {
		int hour = dateTime.getHourOfDay();
		// Hour 15 checks row 3 in 12-hour mode and row 15 in 24-hour mode, and meridiem row 15 /
		// 12 = 1; setSelection scrolls the row into view.
		hourList.setItemChecked(is24Hour ? hour : hour % 12, true);
		hourList.setSelection(hourList.getCheckedItemPosition());
		minuteList.setItemChecked(dateTime.getMinuteOfHour() / 5, true);
		minuteList.setSelection(minuteList.getCheckedItemPosition());
		meridiemList.setItemChecked(hour / 12, true);
	}

	/**
	 * Narrows the columns' valid values to the restricted window, compared by time of day. On
	 * today's date the window also starts no earlier than now plus the lead time. Hours count in
	 * the chosen half of the day, minutes in the chosen hour.
	 */
	public void setTimeRestrictions() {
		// Both bounds are inclusive minutes of day, e.g. 8:30 is 510; if start ends up after end,
		// the loop adds nothing and every tap is refused.
		int start = restrictedStartTime.getMinuteOfDay();
		int end = restrictedEndTime.getMinuteOfDay();
		DateTime now = IceCalendarManager.getInstance().plusMinutes(leadTime);
		// Compares calendar dates only, so the earliest slot moves only when the chosen day is
		// now's day.
		if (DateTimeComparator.getDateOnlyInstance().compare(dateTime, now) == 0) {
			start = Math.max(start, now.getMinuteOfDay());
		}
		hourAdapter.validValues.clear();
		minuteAdapter.validValues.clear();
		meridiemAdapter.validValues.clear();
		for (int m = start; m <= end; m++) {
			// Only 5-minute steps have rows: from start 883, the first match is 885, which is
			// 14:45.
			if (m % 5 != 0) continue;
			int hour = m / 60;
			addValid(meridiemAdapter, hour / 12);
			// In 12-hour mode AM and PM share the hour rows, so only hours of the chosen half-day
			// are listed.
			if (is24Hour || hour / 12 == dateTime.getHourOfDay() / 12) addValid(hourAdapter, is24Hour ? hour : hour % 12);
			// With a 14:40–15:10 window and hour 14, minute rows 8 to 11 (40 to 55) are allowed.
			if (hour == dateTime.getHourOfDay()) addValid(minuteAdapter, m % 60 / 5);
		}
		hourAdapter.notifyDataSetChanged();
		minuteAdapter.notifyDataSetChanged();
		meridiemAdapter.notifyDataSetChanged();
	}

	/**
	 * Stores the row's text, since the click listener checks validValues by text; each hour is
	 * reached up to 12 times, hence the duplicate check.
	 */
	private void addValid(TimePickerAdapter adapter, int position) {
		String value = (String) adapter.getItem(position);
		if (!adapter.validValues.contains(value)) adapter.validValues.add(value);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Replaces the size the children asked for with the size the parent's specs offer.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}
}
