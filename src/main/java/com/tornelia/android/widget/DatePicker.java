/*
 * Shows a month as a six-week grid of days, lets the user step between months and pick a day
 * between firstAvailableDay and lastAvailableDay, and notifies an OnDateChangedListener. The
 * constructors build nothing. setContext stores the context and calls build, which inflates the
 * layout inside an IceDialogContainer, wires the grid and the month buttons, and draws the first
 * month. Each redraw goes through updateGrid: it shifts dateTime and runs an AsyncTask that builds
 * the 42 dates and an adapter off the UI thread, then sets the title, the adapter and the back
 * button's visibility. selectedDate holds the picked day with the hour and minute of dateTime.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.DatePickerAdapter;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.DateTimeConstants;

public class DatePicker extends RelativeLayout {

	public static final String TAG = "DatePicker";
	private Context context;
	/**
	 * The shown month, and the source of the hour and minute copied into a picked day.
	 */
	private DateTime dateTime = IceCalendarManager.getInstance();
	private DateTime dateTimeToday = IceCalendarManager.getInstance();
	private GridView dayGrid;
	private Button monthBack;
	private TextViewPlus monthView;
	private IceThemeUtils mTheme = new IceThemeUtils();

	public DateTime firstAvailableDay = IceCalendarManager.getInstance();
	/**
	 * Defaults to the guest check-out date; build moves it to 23:59:59 of that day so the whole
	 * day counts as available.
	 */
	public DateTime lastAvailableDay = GuestUserInfo.getInstance().checkOutDate;
	public DateTime selectedDate = IceCalendarManager.getInstance();

	private OnDateChangedListener onDateChangedListener;

	/**
	 * Six rows of seven days, which fits the longest layout: six leading days plus 31.
	 */
	private static final int GRID_SIZE = 42;

	public LinearLayout outsideArea;

	public DatePicker(Context context) {
		super(context);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run before setDate or any other redraw, since build creates the context-dependent grid,
	 * buttons and title that updateGrid's task uses.
	 */
	public void setContext(Context context) {
		this.context = context;

		build();
	}

	/**
	 * Sets both the selection and the shown month, then redraws without shifting.
	 */
	public void setDate(DateTime dateTime) {
		IceLogger.d(TAG, "Setting date: " + dateTime.toString());

		selectedDate = dateTime;

		this.dateTime = dateTime;
		updateGrid(0);
	}

	/**
	 * A value set here after setContext keeps its time of day, unlike the one cut in build, and
	 * reaches the adapter only on the next updateGrid.
	 */
	public void setFirstAvailableDay(DateTime dateTime) {
		firstAvailableDay = dateTime;
	}

	public void setLastAvailableDay(DateTime dateTime) {
		lastAvailableDay = dateTime;
	}


	/**
	 * Builds the view.
	 */
	private void build() {
		IceDialogContainer view = new IceDialogContainer(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		inflate(context, R.layout.date_picker_layout, view);

		dayGrid = view.findViewById(R.id.datepicker_daygrid);

		monthBack = view.findViewById(R.id.datepicker_monthback);
		Button monthForward = view.findViewById(R.id.datepicker_monthforward);

		monthBack.setBackground(mTheme.calenderButtonOnclickBackground(context));
		monthForward.setBackground(mTheme.calenderButtonOnclickBackground(context));

		monthView = view.findViewById(R.id.datepicker_month);

		// Each header is the weekday name printed with pattern E from a DateTime moved to that
		// weekday.
		TextView sunday = view.findViewById(R.id.datepicker_sunday);
		sunday.setText(IceCalendarManager.printDateTimeForDisplay(IceCalendarManager.getInstance().withDayOfWeek(DateTimeConstants.SUNDAY), "E"));
		TextView monday = view.findViewById(R.id.datepicker_monday);
		monday.setText(IceCalendarManager.printDateTimeForDisplay(IceCalendarManager.getInstance().withDayOfWeek(DateTimeConstants.MONDAY), "E"));
		TextView tuesday = view.findViewById(R.id.datepicker_tuesday);
		tuesday.setText(IceCalendarManager.printDateTimeForDisplay(IceCalendarManager.getInstance().withDayOfWeek(DateTimeConstants.TUESDAY), "E"));
		TextView wednesday = view.findViewById(R.id.datepicker_wednesday);
		wednesday.setText(IceCalendarManager.printDateTimeForDisplay(IceCalendarManager.getInstance().withDayOfWeek(DateTimeConstants.WEDNESDAY), "E"));
		TextView thursday = view.findViewById(R.id.datepicker_thursday);
		thursday.setText(IceCalendarManager.printDateTimeForDisplay(IceCalendarManager.getInstance().withDayOfWeek(DateTimeConstants.THURSDAY), "E"));
		TextView friday = view.findViewById(R.id.datepicker_friday);
		friday.setText(IceCalendarManager.printDateTimeForDisplay(IceCalendarManager.getInstance().withDayOfWeek(DateTimeConstants.FRIDAY), "E"));
		TextView saturday = view.findViewById(R.id.datepicker_saturday);
		saturday.setText(IceCalendarManager.printDateTimeForDisplay(IceCalendarManager.getInstance().withDayOfWeek(DateTimeConstants.SATURDAY), "E"));

		// Cutting the first day to midnight lets any time on that day pass the millisecond check
		// in the click handler.
		dateTimeToday = dateTimeToday.withTime(0, 0, 0, 0);
		firstAvailableDay = firstAvailableDay.withTime(0, 0, 0, 0);
		lastAvailableDay = lastAvailableDay.withTime(23, 59, 59, 0);

		dayGrid.setOnItemClickListener((parent, dayView, position, id) -> {

			DateTime checkGuestDate = (DateTime) parent.getItemAtPosition(position);
			// The last-day test compares dates only, while the first-day test below compares
			// milliseconds.
			int guestDateResult = DateTimeComparator.getDateOnlyInstance().compare(checkGuestDate, lastAvailableDay);

			// If user taps on a date outside the available range, do nothing
			if (((DateTime) parent.getItemAtPosition(position)).getMillis() < firstAvailableDay.getMillis()
					|| guestDateResult > 0) {
				return;
			}

			// deactivate all the other days
			for (int i = 0; i < parent.getCount(); i++) {
				// Clears the highlight on the grid's children before the tapped cell is activated.
				parent.getChildAt(i).setActivated(false);
			}

			selectedDate = (DateTime) parent.getItemAtPosition(position);
			// The picked day keeps the hour and minute of dateTime, so only the date changes.
			selectedDate = selectedDate.withHourOfDay(dateTime.getHourOfDay());
			selectedDate = selectedDate.withMinuteOfHour(dateTime.getMinuteOfHour());

			// activate the day
			dayView.setActivated(true);

			if (onDateChangedListener != null) {
				onDateChangedListener.onDateChanged();
			}
		});

		monthBack.setOnClickListener(v -> {
            updateGrid(-1);
        });

		monthForward.setOnClickListener(v -> {
            updateGrid(1);
        });

		outsideArea = view.findViewById(R.id.datepicker_shadow);

		view.findViewById(R.id.datepicker_bg).setBackground(mTheme.popupWindowBg(context));
		// Consume clicks on the dialog background
		view.findViewById(R.id.datepicker_bg).setOnClickListener(v -> {

        });

		// Draws the month of dateTime before the container is attached.
		updateGrid(0);

		addView(view);
	}

	/**
	 * Updates grid to show currently selected and available days.
	 */
	private void updateGrid(int monthIncrement) {
		// monthIncrement is relative to the shown month: 0 redraws, -1 and 1 step back and
		// forward. The shift is applied here, on the UI thread, which alone writes dateTime.
		// Joda clamps the day, for example January 31 plus one month gives the last day of
		// February.
		dateTime = dateTime.plusMonths(monthIncrement);
		new UpdateGridAsyncTask().execute(monthIncrement);
	}

	/**
	 * Update Grid AsyncTask.
	 */
	class UpdateGridAsyncTask extends AsyncTask<Integer, Void, DatePickerAdapter> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Builds the 42 dates from dateTime and an adapter holding the current selection and
		 * range.
		 */
		@Override
		protected DatePickerAdapter doInBackground(Integer... params) {

			// create list
			List<DateTime> dateList = calculateDates();

			DatePickerAdapter datePickerAdapter = new DatePickerAdapter(context, dateList, selectedDate);
			datePickerAdapter.firstAvailableDay = firstAvailableDay;
			datePickerAdapter.lastAvailableDay = lastAvailableDay;

			return datePickerAdapter;
		}

		@Override
		protected void onPostExecute(DatePickerAdapter adapter) {
			super.onPostExecute(adapter);

			// Titles the grid with the month and year of dateTime, using pattern MMMM yyyy.
			DateTime calenderMonth = new DateTime(dateTime);
			IceLogger.d(TAG, "Current date: " + IceCalendarManager.printDateTime(calenderMonth));
			SimpleDateFormat monthFormat = IceCalendarManager.getSimpleDateFormat("MMMM yyyy");

			monthView.setText(IceCalendarManager.printDateTimeForDisplay(calenderMonth, monthFormat));

			dayGrid.setAdapter(adapter);

			// The back button shows when the shown month number or year is later than that of
			// IceCalendarManager.getInstance(), or when dateTime is after lastAvailableDay;
			// otherwise it is hidden but keeps its space.
			if (dateTime.getMonthOfYear() > IceCalendarManager.getInstance().getMonthOfYear() ||
					dateTime.getYear() > IceCalendarManager.getInstance().getYear() ||
					dateTime.isAfter(lastAvailableDay)) {
				monthBack.setVisibility(View.VISIBLE);
			} else {
				monthBack.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Starts at day 1 of dateTime's month and walks back to Sunday, Joda weekday 7. It then adds
	 * the days up to the 1st, the whole month, and next month's days until there are 42. Example:
	 * a 30-day month starting on Tuesday gives 2 leading days, 30 month days and 10 days of the
	 * next month.
	 */
	private List<DateTime> calculateDates() {
		List<DateTime> dateList = new ArrayList<>();
		DateTime calendarIterator = new DateTime(dateTime).dayOfMonth().setCopy(1);
		while (calendarIterator.getDayOfWeek() != DateTimeConstants.SUNDAY) {
			calendarIterator = calendarIterator.plusDays(-1);
		}

		// add trailing days of the previous month first
		while(calendarIterator.getDayOfMonth() != 1) {
			dateList.add(calendarIterator);
			calendarIterator = calendarIterator.plusDays(1);
		}

		// add first day of month
		dateList.add(calendarIterator);
		calendarIterator = calendarIterator.plusDays(1);

		// add the remaining days of the month
		while(calendarIterator.getDayOfMonth() != 1) {
			dateList.add(calendarIterator);
			calendarIterator = calendarIterator.plusDays(1);
		}

		// fill the grid with days of the next month
		while(dateList.size() < GRID_SIZE) {
			dateList.add(calendarIterator);
			calendarIterator = calendarIterator.plusDays(1);
		}

		return dateList;
	}

	public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
		this.onDateChangedListener = onDateChangedListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Measures the children through super, then takes the full size offered by the parent.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	/**
	 * A callback interface used to listen for date change events.
	 */
	public interface OnDateChangedListener {
		/**
		 * Called only after a tap inside the range; selectedDate holds the new value.
		 */
		void onDateChanged();
	}
}
