/*
 * Lets a guest choose a date and time for a store order within an allowed window, then confirms
 * the choice. DateTimeDeliveryUtils holds the lead time, the window (startTime and endTime) and
 * the current selection; the fragment's date picker, time picker and Done button read and write
 * its fields directly. onCreate builds it from the arguments, loadFragment binds the views and
 * then fills in the first available slot, and Done validates before confirming. A slot on a later
 * day than the lead-adjusted current day goes through a next-day warning dialog, which reports
 * back through onDateTimeSelected.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.DatePicker;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.android.widget.TimePicker;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.StoreMenuAvailability;
import com.tornelia.icedroidplus.core.domain.StoreMenuTime;
import com.tornelia.icedroidplus.core.enums.StoreType;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.ActivityAccess;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.listeners.OnDateTimeSelectedListener;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.LocalTime;

/**
 * Implements OnDateTimeSelectedListener so the next-day warning dialog can pass its confirmation
 * back into this fragment.
 */
public class StoreDateTimeDialogFragment extends BaseIceDialogFragment
implements OnDateTimeSelectedListener{
	
	/**
	 * Log tag, also used by the static nested utility class.
	 */
	public static final String TAG = "StoreDateTimeDialogFrag";
	private TextViewPlus     dateHeader;
	private TextViewPlus     dateError;
	private TextViewPlus     date;
	private TextViewPlus     timeHeader;
	private TextViewPlus     timeError;
	private TextViewPlus     time;
	private TextViewPlus     description;
	private LayoutInflater   inflater;
	private PopupWindow datePickerPw;
	private PopupWindow timePickerPw;
	/**
	 * Set by the date picker when a DINING store has no menu time for the picked day; while true,
	 * validDateTime fails before any window check and the time field stays disabled.
	 */
	private boolean isSelectedDayInvalid = false;
	/**
	 * Created in onCreate, so every view callback assumes onCreate has already run.
	 */
	private DateTimeDeliveryUtils dateTimeUtils;
	/**
	 * INVALID_DATE covers missing data and a day past the guest's checkout date; INVALID_TIME
	 * covers a time of day outside the window.
	 */
	public static enum DateValidationResult {
		VALID, INVALID_DATE, INVALID_TIME
	};
	private ButtonPlus done;
	
	/**
	 * Shared state for the dialog: the outer fragment assigns selectedDateTime, startTime and
	 * endTime straight from its picker callbacks, not only through these methods.
	 */
	public static class DateTimeDeliveryUtils {
		/**
		 * Minutes added to IceCalendarManager.getInstance() wherever the code computes "now".
		 */
		private int leadTime = 0;
		private DateTime startTime;
		private DateTime endTime;
		private DateTime selectedDateTime;
		/**
		 * Only ever set to true, in the roll-to-next-day path of calculateFirstAvailableDateTime.
		 * Once set, it stays true for this object and turns off the clamp-to-now in validate.
		 */
		private boolean validateAgainstTomorrow;
		
		/**
		 * A null Bundle leaves leadTime at 0 and both window bounds null, which sends
		 * calculateFirstAvailableDateTime down the menu-availability path.
		 */
		public DateTimeDeliveryUtils(Bundle args) {
			if(args != null) {
				// Bundle.getInt returns 0 when the key is absent, so a missing lead time means no
				// lead.
				leadTime = args.getInt("leadTime");
				String startTimeStr = args.getString("startTime");
				String endTimeStr = args.getString("endTime");
				
				if(startTimeStr != null) {
					IceLogger.d(TAG, "startTime passed in: " + startTimeStr);
					// Only the hour and minute are taken from the "h:mm a" string; the date and
					// the remaining fields come from getInstance(). For example, "2:30 PM" becomes
					// 14:30 on that date.
					DateTime startParsed = IceCalendarManager.getDateTimeFormat("h:mm a").parseDateTime(startTimeStr);
					startTime = IceCalendarManager.getInstance();
					startTime = startTime.withHourOfDay(startParsed.getHourOfDay());
					startTime = startTime.withMinuteOfHour(startParsed.getMinuteOfHour());
					IceLogger.d(TAG, "Corrected start: " + IceCalendarManager.printTimeWithLocale(startTime));
				}
				
				if(endTimeStr != null) {
					IceLogger.d(TAG, "endTime passed in: " + endTimeStr);
					DateTime endParsed = IceCalendarManager.getDateTimeFormat("h:mm a").parseDateTime(endTimeStr);
					endTime = IceCalendarManager.getInstance();
					endTime = endTime.withHourOfDay(endParsed.getHourOfDay());
					endTime = endTime.withMinuteOfHour(endParsed.getMinuteOfHour());
					IceLogger.d(TAG, "Corrected end: " + IceCalendarManager.printDateWithLocale(endTime));	
				}
			}
		}
		
		/**
		 * Picks the initial slot, stores it in selectedDateTime and may rewrite startTime/endTime,
		 * so call it before validate or the pickers rely on those fields.
		 */
		public DateTime calculateFirstAvailableDateTime() {
			// For example, with a 30-minute lead and an instance reading 16:50, now is 17:20.
			DateTime now = IceCalendarManager.getInstance().plusMinutes(leadTime);
			
			// No start or end given, use the next menu availability
			if(startTime == null || endTime == null) {
				// Match pickup time for next day to menu time
				StoreMenuAvailability menuAvailability = StoreIceActivity.CART.getNextMenuAvailability(now);
				// This path runs when either bound is missing. The next menu availability supplies
				// both the hours and the day, and the result is that availability's day at the
				// menu start time.
				DateTime menuTimeStart = IceCalendarManager.getDateTimeFormat("h:mm a").parseDateTime(menuAvailability.mStoreMenuTime.startTime);
				// A bound already given keeps its own date here, but the date is overwritten a few
				// lines below anyway.
				if(startTime == null) startTime = IceCalendarManager.getInstance();
				startTime = startTime.withHourOfDay(menuTimeStart.getHourOfDay());
				startTime = startTime.withMinuteOfHour(menuTimeStart.getMinuteOfHour());
				
				DateTime menuTimeEnd = IceCalendarManager.getDateTimeFormat("h:mm a").parseDateTime(menuAvailability.mStoreMenuTime.endTime);
				if(endTime == null) endTime = IceCalendarManager.getInstance();
				endTime = endTime.withHourOfDay(menuTimeEnd.getHourOfDay());
				endTime = endTime.withMinuteOfHour(menuTimeEnd.getMinuteOfHour());
				
				// This writes into the StoreMenuAvailability object returned by the cart, so the
				// cart's copy also ends up at the menu start time.
				menuAvailability.mDay = menuAvailability.mDay.withHourOfDay(startTime.getHourOfDay());
				menuAvailability.mDay = menuAvailability.mDay.withMinuteOfHour(startTime.getMinuteOfHour());
				
				// Transfer the day available for menu
				startTime = startTime.withDayOfMonth(menuAvailability.mDay.getDayOfMonth());
				startTime = startTime.withMonthOfYear(menuAvailability.mDay.getMonthOfYear());
				startTime = startTime.withYear(menuAvailability.mDay.getYear());
				
				endTime = endTime.withDayOfMonth(menuAvailability.mDay.getDayOfMonth());
				endTime = endTime.withMonthOfYear(menuAvailability.mDay.getMonthOfYear());
				endTime = endTime.withYear(menuAvailability.mDay.getYear());
				// The selection and the availability's mDay are the same value.
				selectedDateTime = menuAvailability.mDay;
				return menuAvailability.mDay;
			}
			else {
				// Round up to the next 5 minute step
				DateTime nowRounded = now.plusMinutes(now.getMinuteOfHour() / 5 * 5 + 5 - now.getMinuteOfHour());
				DateTime start = startTime;
				DateTime end = endTime;
				// nowRounded adds (minute/5*5 + 5 - minute) minutes: minute 12 adds 3 to give :15,
				// and an exact multiple like minute 15 adds a full 5 to give :20. Seconds are not
				// cleared. A start earlier than that is pulled up to it.
				if(start.isBefore(nowRounded)) {
					IceLogger.d(TAG, "start is before Now");
					start = nowRounded;
				}
				IceLogger.d(TAG, "comparing: " + IceCalendarManager.printDateTime(start) + " <= " + IceCalendarManager.printDateTime(end));
				// Compares full instants. Both bounds were built on the same date, so a window
				// whose end hour is earlier than its start hour (for example 10:00 PM to 2:00 AM)
				// always falls into the next-day branch.
				if(start.getMillis() <= end.getMillis()) {
					selectedDateTime = start;
					return start;
				}
				else {
					// Past the end of today's window: for example, a window of 9:00 to 17:00 with
					// a rounded now of 17:25 rolls to tomorrow at 9:00.
					validateAgainstTomorrow = true;
					
					// Leadtime cutoff for next day
					DateTime  nextDay = startTime.plusDays(1);
					// Only DINING stores replace the window with tomorrow's menu hours; other
					// store types keep the original hours.
					if(StoreIceActivity.STORE_TYPE.equals(StoreType.DINING)) {
						
						// Match selection to store menu
						StoreMenuTime menu = StoreIceActivity.CART.getMenuTime(nextDay);
						// With no menu for tomorrow, startTime and endTime stay on today's date
						// and nextDay keeps the original start hour.
						if(menu != null) {
							
							IceLogger.d(TAG, "Changing start and end time for menu times");
							// set times for start and end from menu
							DateTime menuStart = IceCalendarManager.getDateTimeFormat("h:mm a").parseDateTime(menu.startTime);
							startTime = startTime.withHourOfDay(menuStart.getHourOfDay());
							startTime = startTime.withMinuteOfHour(menuStart.getMinuteOfHour());
							// Moves both bounds onto tomorrow's date so they match nextDay.
							startTime = startTime.plusDays(1);
							
							DateTime menuEnd = IceCalendarManager.getDateTimeFormat("h:mm a").parseDateTime(menu.endTime);
							endTime = endTime.withHourOfDay(menuEnd.getHourOfDay());
							endTime = endTime.withMinuteOfHour(menuEnd.getMinuteOfHour());
							endTime = endTime.plusDays(1);
							
							// nextDay already carries the original start hour; this applies the
							// menu's start hour instead.
							nextDay = nextDay.withHourOfDay(startTime.getHourOfDay());
							nextDay = nextDay.withMinuteOfHour(startTime.getMinuteOfHour());
						}
					}
					// The selection is based on the unclamped startTime plus one day, not on the
					// rounded now.
					selectedDateTime = nextDay;
					return nextDay;
				}					
			}
		}
		
		/**
		 * True only when validate reports VALID for the current selection, so it is false before
		 * any selection exists.
		 */
		public boolean isValid() {
			return validate(selectedDateTime) == DateValidationResult.VALID;
		}
		
		/**
		 * Compares calendar days only, against the lead-adjusted now. A lead time that crosses
		 * midnight shifts which day counts as "today".
		 */
		public boolean isNextDaySelected() {
			DateTime now = IceCalendarManager.getInstance().plusMinutes(leadTime);
			DateTimeComparator coms = DateTimeComparator.getDateOnlyInstance();
			return coms.compare(selectedDateTime, now) > 0;
		}
		
		/**
		 * Checks the day against the guest's checkout date, then compares only minute-of-day
		 * values, so the dates held in startTime and endTime never matter here.
		 */
		public DateValidationResult validate(DateTime selected) {
			// Missing data is reported as a date problem, not a time problem.
			if(selected == null || startTime == null || endTime == null) return DateValidationResult.INVALID_DATE;
			
			DateTime now = IceCalendarManager.getInstance().plusMinutes(leadTime);
			DateTime start = startTime;
			DateTime end = endTime;
			// Clamping to now applies only while the window is still today's, and only to a slot
			// not on a later day. After rolling to tomorrow, the current clock must not narrow the
			// window.
			if(start.isBefore(now) && !validateAgainstTomorrow && DateTimeComparator.getDateOnlyInstance().compare(selected, now) <= 0) {
				IceLogger.d(TAG, "Replaced start time");
				start = now;
			}
			IceLogger.d(TAG, "comparing: " + IceCalendarManager.printDateTime(start) + " <= " + IceCalendarManager.printDateTime(selected) + " <= " + IceCalendarManager.printDateTime(end));
			DateTimeComparator coms = DateTimeComparator.getDateOnlyInstance();
			// Date-only comparison: a selection on the checkout day is still allowed, and the day
			// after it gives INVALID_DATE.
			int checkOutComparison = coms.compare(selected, GuestUserInfo.getInstance().checkOutDate);
			boolean checkDateVal = checkOutComparison <= 0;
			if(checkDateVal) {
				// Example: start 9:00 (540), end 17:00 (1020), selection 12:30 (750) is VALID. If
				// the clamp set start to now at 14:10 (850), the same selection is INVALID_TIME.
				// An end earlier than start in minutes rejects every time.
				if(start.getMinuteOfDay() <= selected.getMinuteOfDay() &&
					   selected.getMinuteOfDay() <= end.getMinuteOfDay()) {
					return DateValidationResult.VALID;
				}
				else {
					return DateValidationResult.INVALID_TIME;
				}				
			}
			return DateValidationResult.INVALID_DATE;
		}
		
		public DateTime getSelectedDateTime() {
			return selectedDateTime;
		}
	}
	// Listener notified when a date and time is confirmed
	private OnDateTimeSelectedListener onDateTimeSelectedListener;
	
	/**
	 * getArguments may be null; the utility constructor handles that.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// get leadtime and pass it to the time picker
		Bundle args = getArguments();
		dateTimeUtils = new DateTimeDeliveryUtils(args);
	}
	
	/**
	 * Writes into views assigned in loadFragment, so it must run after loadFragment.
	 */
	@Override
	protected void setIceDescriptions()	{
		dateHeader.setText(IceDescriptions.get("stores", "dateHeaderLabel"));
		timeHeader.setText(IceDescriptions.get("stores", "timeHeaderLabel"));
		description.setText(IceDescriptions.get("stores", "selectDateTimeText"));
		done.setText(IceDescriptions.get("stores", "doneLabel"));
	}
	
	/**
	 * On tablets the window size comes from dp integer resources; on phones it is the full display
	 * size in pixels.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.inflater = inflater;
		//call method to create view from specified XML layout
	    super.onCreateView(inflater, R.layout.store_date_time_dialog_fragment_layout);
	    
	    //get the "window" object of the dialog and set its width, and height from the layout parameters
	    android.view.WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
	    
		// detect tablet
	    if(Utility.isTabletDevice(this.getActivity())){
	    	// Converts dp values to pixels using the display density.
	    	int dialogWidthInDp = getActivity().getResources().getInteger(R.integer.store_dialog_width);
	    	int dialogHeightInDp = getActivity().getResources().getInteger(R.integer.store_dialog_height);
	    	int dialogWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dialogWidthInDp, getActivity().getResources().getDisplayMetrics());
	    	int dialogHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dialogHeightInDp, getActivity().getResources().getDisplayMetrics());
	        lp.width = dialogWidth;
	        lp.height = dialogHeight;
	        lp.dimAmount = 0.8f;
	    }
	    else{
	    	//this is for smartphones
	    	int width = getActivity().getResources().getDisplayMetrics().widthPixels;
	    	int height = getActivity().getResources().getDisplayMetrics().heightPixels;
	    	// COMPLEX_UNIT_PX leaves the value unchanged, so the phone dialog matches the
	    	// display's pixel size.
	    	int finalWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, width, getActivity().getResources().getDisplayMetrics());
	    	int finalHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, height, getActivity().getResources().getDisplayMetrics());
	    	lp.width = finalWidth;
	    	lp.height = finalHeight;
	        lp.dimAmount = 0.8f;
	    }
	    // The size and dim settings only take effect once they are written back to the window.
	    getDialog().getWindow().setAttributes(lp);  
	    // set flag to dim background behind the dialog
	    getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // this is to dim the background
	    // set flag to not be cancelled when touched outside the dialog
	    getDialog().setCanceledOnTouchOutside(false);
	    
	    // set layout parameter for this dialog
	    view.setLayoutParams(lp);

	    return view;
	}
	

	/**
	 * Binds the views and listeners, then computes the first slot. That computation comes last
	 * because it writes into the date and time views.
	 */
	@Override
	protected void loadFragment()
	{
		// Header
		view.findViewById(R.id.storedatetimedialog_header).setBackground(mTheme.colorHeaderBgGradient(context));
		
		// Date Picker
		view.findViewById(R.id.storedatetimedialog_datebg).setBackground(mTheme.rectRoundCornerGradientForm(context));
		
		dateHeader = view.findViewById(R.id.storedatetimedialog_dateheader);
		
		dateError = view.findViewById(R.id.storedatetimedialog_dateerror);
		date = view.findViewById(R.id.storedatetimedialog_date);
		date.setHintTextColor(mTheme.textHintSelector(context));		
		// Both the text field and its icon open the same date popup.
		date.setOnClickListener(dateFieldClickListener);
        
		view.findViewById(R.id.imgDatePicker).setOnClickListener(dateFieldClickListener);
		
		// Time Picker
		view.findViewById(R.id.storedatetimedialog_timebg).setBackground(mTheme.rectRoundCornerGradientForm(context));
		
		timeHeader = view.findViewById(R.id.storedatetimedialog_timeheader);
		
		timeError = view.findViewById(R.id.storedatetimedialog_timeerror);
		time = view.findViewById(R.id.storedatetimedialog_time);
		time.setHintTextColor(mTheme.textHintSelector(context));
        time.setOnClickListener(timeFieldClickListener);
        
        view.findViewById(R.id.imgTimePicker).setOnClickListener(timeFieldClickListener);
		
		// Description
		description = view.findViewById(R.id.storedatetimedialog_description);
		
		// Done button
        done = view.findViewById(R.id.storedatetimedialog_done);
        done.setBackground(mTheme.rectRoundCornerActiveColor(context));
        // Done first runs valid(), which shows inline errors and blocks confirmation if anything
        // fails.
        done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(valid()) {
					// detect if the selected time is on next day or not. if it is on next day, it warns guest
					if(dateTimeUtils.isNextDaySelected()) {
						 // The warning dialog gets this fragment as its listener, so confirming
						 // there ends in onDateTimeSelected below.
						 StoreNextDayWarningDialogFragment storeNextDayWarningDlg = StoreNextDayWarningDialogFragment.newInstance(dateTimeUtils.getSelectedDateTime());
						 storeNextDayWarningDlg.setOnDateTimeSelectedListener(StoreDateTimeDialogFragment.this);
						 storeNextDayWarningDlg.show(((Activity)context).getFragmentManager(), storeNextDayWarningDlg.getTag());
					}
					else {
						// The selection is on the lead-adjusted current day, so it is confirmed
						// with no warning.
						onDateTimeSelected(dateTimeUtils.selectedDateTime);
					}
				}
			}
		});
        
        
          // Only tablets wire the close button; on phones the same id is not looked up, and only
          // the Done container is restyled.
          if(Utility.isTabletDevice(this.getActivity()))	{
    		//tablet
        	ImageButton closeButton = view.findViewById(R.id.storedatetimedialog_close);
	  		closeButton.setImageDrawable(mTheme.closePressedSelector(context));
	  		closeButton.setOnClickListener(new View.OnClickListener() {

	             @Override
	             public void onClick(View v) {
	            	 StoreDateTimeDialogFragment.this.dismiss();
	             }
	         });
      	}
      	else
      	{
      		// smartphones
      		view.findViewById(R.id.storedatetimedialog_donecontainer).setBackground(mTheme.colorHeaderBgGradient(context));
      	}
        
        
        // Calculate first available times
        calculateFirstAvailableDateTime();
	}
	
	/**
	 * Fills the date and time fields with the computed slot; it leaves the fields unchanged when
	 * no selection results.
	 */
	private void calculateFirstAvailableDateTime() {
		dateTimeUtils.calculateFirstAvailableDateTime();
		if(dateTimeUtils.selectedDateTime != null) {
			date.setText(IceCalendarManager.printDateWithLocale(dateTimeUtils.selectedDateTime));
    		time.setText(IceCalendarManager.printTimeWithLocale(dateTimeUtils.selectedDateTime));
		}
	}
	
	/**
	 * A null selection flags both fields as required and skips validDateTime; otherwise the result
	 * is that of validDateTime with alerts on.
	 */
	private boolean valid() {
		boolean validation = true;
		if(dateTimeUtils.selectedDateTime == null)
		{
			dateError.setText(IceDescriptions.get("stores", "requiredLabel"));
			dateError.setVisibility(View.VISIBLE);
			validation = false;
		}
		
		if(dateTimeUtils.selectedDateTime == null)
		{
			timeError.setText(IceDescriptions.get("stores", "requiredLabel"));
			timeError.setVisibility(View.VISIBLE);
			validation = false;
		}
		
		return validation ? validDateTime(dateTimeUtils.selectedDateTime, true) : validation;
	}
	
	/**
	 * Returns true only for VALID. With showAlert false, a failure shows no error label and the
	 * caller only gets false back.
	 */
	private boolean validDateTime(DateTime date, boolean showAlert) {
		
		// A DINING day without a menu time is rejected before the window is consulted.
		if(isSelectedDayInvalid) {
			dateError.setText(IceDescriptions.get("stores", "invalidLabel"));
			dateError.setVisibility(View.VISIBLE);
			IceLogger.d(TAG, "There was no matched store menu time for the selected day");
			return false;
		}

		DateValidationResult valDate = dateTimeUtils.validate(date);
		IceLogger.d(TAG, "Date validation result = " + valDate);
		
		if(showAlert) {
			if(valDate == DateValidationResult.INVALID_DATE) {
				dateError.setText(IceDescriptions.get("stores", "invalidLabel"));
				dateError.setVisibility(View.VISIBLE);
			}
			else if(valDate == DateValidationResult.INVALID_TIME){
				timeError.setText(IceDescriptions.get("stores", "invalidLabel"));
				timeError.setVisibility(View.VISIBLE);
			}				
		}
		return valDate == DateValidationResult.VALID;
	}
	
	/**
	 * Builds a new date popup on each tap and replaces the previous PopupWindow reference.
	 */
	private View.OnClickListener dateFieldClickListener = new View.OnClickListener() {
		@Override
	    public void onClick(View v) {
	        // custom dialog
			
			View popupLayout = inflater.inflate(R.layout.date_picker_popup_layout, null, false);

			int pickerWidthInDp = getActivity().getResources().getInteger(R.integer.date_picker_popup_width);
			int pickerHeightInDp = getActivity().getResources().getInteger(R.integer.date_picker_popup_height);
			
			int pickerWidthInPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pickerWidthInDp, getActivity().getResources().getDisplayMetrics());
			int pickerHeightInPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pickerHeightInDp, getActivity().getResources().getDisplayMetrics());
			
			// The popup is created non-focusable; taps on the overlay area close it instead.
			datePickerPw = new PopupWindow(popupLayout, pickerWidthInPx, pickerHeightInPx, false);
			
	        final DatePicker datePicker = popupLayout.findViewById(R.id.datePickerPopupLayout_datePicker);	
	        
	        datePicker.setContext(getActivity());
	        // today is no longer available, start the picker from tomorrow
		    if(dateTimeUtils.validateAgainstTomorrow) { 
		    	// After the roll to the next day, the picker's earliest day moves forward one day.
		    	datePicker.firstAvailableDay = datePicker.firstAvailableDay.plusDays(1);
		    }
		    
		    
		    if(dateTimeUtils.selectedDateTime != null) {
		    	//set current date in date picker
		    	datePicker.setDate(dateTimeUtils.selectedDateTime);
		    }
		    	
	        // set the click listener to the overlay
	        datePicker.outsideArea.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// close popup window
					datePickerPw.dismiss();
				}
			});
			
	        datePickerPw.setClippingEnabled(false);
	        //trick to make the background clickable outside of the popupWindow
	        datePickerPw.setBackgroundDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1,1,Bitmap.Config.ARGB_8888)));
	        // Shown centred over the dialog's root view.
	        datePickerPw.showAtLocation(view, Gravity.CENTER, 0, 0);
	        datePickerPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
	            @Override
	            public void onDismiss() {
	            	dateError.setVisibility(View.INVISIBLE);
	            }
	        });
	        dateError.setVisibility(View.INVISIBLE);
	        // A picked day replaces the whole selection; for DINING stores, that day's menu hours
	        // also become the window.
	        datePicker.setOnDateChangedListener(() -> {
				DateTime date = datePicker.selectedDate; // store the selected date date value need to be assigned it to the view
				
				// set the value for the selected date
				dateTimeUtils.selectedDateTime = date;
				
				// set selected date from date picker to the view
				StoreDateTimeDialogFragment.this.date.setText(IceCalendarManager.printDateWithLocale(date));
				// close popup window
				datePickerPw.dismiss();
				
				// Non-DINING stores keep the existing window; validate compares only the time of
				// day, so the window still applies to the new day.
				if(StoreIceActivity.STORE_TYPE.equals(StoreType.DINING)) {
					StoreMenuTime matchedTime = StoreIceActivity.CART.getMenuTime(date);
					if(matchedTime != null) {
						// if there is a store menu time available
						
						LocalTime startTime = IceCalendarManager.getDateTimeFormat("h:mm a").parseLocalTime(matchedTime.startTime);
						// The bounds take the picked day's date and the menu's hours, for example
						// a menu of "11:00 AM" to "3:00 PM" gives 11:00 to 15:00 on that day.
						dateTimeUtils.startTime = date.withTime(startTime);
						LocalTime endTime = IceCalendarManager.getDateTimeFormat("h:mm a").parseLocalTime(matchedTime.endTime);
						dateTimeUtils.endTime = date.withTime(endTime);
						IceLogger.d(TAG, "Setting start and end from menu time");
						IceLogger.d(TAG, "Start: " + IceCalendarManager.printTimeWithLocale(dateTimeUtils.startTime));
						IceLogger.d(TAG, "End: " + IceCalendarManager.printTimeWithLocale(dateTimeUtils.endTime));
						isSelectedDayInvalid = false;
						time.setEnabled(true);
					}
					else {
						// no menu time was found
						isSelectedDayInvalid = true;
						// Blocks the time picker until a day with a menu time is chosen.
						time.setEnabled(false);
					}
				}
				
				// Re-validates right away so any error label appears under the new date.
				valid();
			});
	    }
	};
	
	/**
	 * Opens a time popup seeded with the current selection, or with the lead-adjusted now when
	 * there is none.
	 */
	private View.OnClickListener timeFieldClickListener = new View.OnClickListener() {
		@Override
	    public void onClick(View v) {
	        // custom dialog
			View popupLayout = inflater.inflate(R.layout.time_picker_popup_layout, null, false);
			
			int pickerWidthInDp = getActivity().getResources().getInteger(R.integer.time_picker_popup_width);
			int pickerHeightInDp = getActivity().getResources().getInteger(R.integer.time_picker_popup_height);
			
			int pickerWidthInPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pickerWidthInDp, getActivity().getResources().getDisplayMetrics());
			int pickerHeightInPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pickerHeightInDp, getActivity().getResources().getDisplayMetrics());
			
			timePickerPw = new PopupWindow(popupLayout, pickerWidthInPx, pickerHeightInPx, false);
			
	        final TimePicker timePicker = popupLayout.findViewById(R.id.timePickerPopupLayout_timePicker);
			 
	        timePicker.setContext(getActivity());
	        
	        if(dateTimeUtils.selectedDateTime != null) {
	        	//timepicker has a date set
	        	timePicker.setTime(dateTimeUtils.selectedDateTime);
	        	// Passes the lead time to the picker in both branches.
	        	timePicker.leadTime = dateTimeUtils.leadTime;
	        }
	        else {
	        	DateTime now = IceCalendarManager.getInstance().plusMinutes(dateTimeUtils.leadTime);	
	 	        timePicker.leadTime = dateTimeUtils.leadTime;
	 	        timePicker.setTime(now);
	        }
	        
	        // set the click listener to the overlay
	        timePicker.outsideArea.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					timePickerPw.dismiss();
				}
			});
			// set click listner for done button
	        timePicker.doneButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DateTime timeSelected = timePicker.dateTime;
					// Validates silently against the current window; an invalid time leaves the
					// popup open and keeps the previous selection.
					if(validDateTime(timeSelected, false)) {
						dateTimeUtils.selectedDateTime = timeSelected; // store the selected time date value

						time.setText(IceCalendarManager.printTimeWithLocale(dateTimeUtils.selectedDateTime)); // set selected time from time picker to the view
						timeError.setVisibility(View.INVISIBLE);
						timePickerPw.dismiss();
					}
				}
			});
	        // set restricted times
	        DateTime start = null;
	        DateTime end = null;
	        // After the roll to the next day, the picker's limits are moved forward one day from
	        // the stored bounds.
	        if(dateTimeUtils.validateAgainstTomorrow) {
	        	IceLogger.d(TAG, "TimePicker to evaluate to tomorrow");
	        	start = dateTimeUtils.startTime.plusDays(1);
	        	end = dateTimeUtils.endTime.plusDays(1);
	        }
	        else {
	        	start = dateTimeUtils.startTime;
	        	end = dateTimeUtils.endTime;
	        }
	        timePicker.restrictedStartTime = start;
	        timePicker.restrictedEndTime = end;
	        // Called after both limits are assigned, because it reads them.
	        timePicker.setTimeRestrictions();
	        timePickerPw.setClippingEnabled(false);
	        //trick to make the background clickable outside of the popupWindow
	        timePickerPw.setBackgroundDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1,1,Bitmap.Config.ARGB_8888)));
	        timePickerPw.showAtLocation(view, Gravity.CENTER, 0, 0);
	        timePickerPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
	            @Override
	            public void onDismiss() {
	            	timeError.setVisibility(View.INVISIBLE);
	            }
	        });
	        
	        timeError.setVisibility(View.INVISIBLE);
	    }
	};
	
	/**
	 * Confirms the selection: it notifies the registered listener and ActivityAccess, opens the
	 * prompt dialog, then closes this dialog.
	 */
	@Override
	public void onDateTimeSelected(DateTime _time) {	
		// Propagate the selection to the registered listener
		if(onDateTimeSelectedListener != null) {
			// The stored selection is passed on; the _time argument is not used.
			onDateTimeSelectedListener.onDateTimeSelected(dateTimeUtils.selectedDateTime);
		}
		
		ActivityAccess.getInstance().onDeliveryTimeSelected(dateTimeUtils.selectedDateTime);
		
		StorePromptDialogFragment spdf = new StorePromptDialogFragment();
		spdf.show(((Activity)context).getFragmentManager(), spdf.getTag());
		// The prompt dialog is shown before this one is dismissed, while context still refers to
		// the Activity.
		dismiss();
	}
	
	//set the onDateTimeSelected Listener
	//this method should be called from outside of the class after instantiating the class
	public void setOnDateTimeSelectedListener(OnDateTimeSelectedListener _onDateTimeSelectedListener){
		// May stay null; confirmation then still reaches ActivityAccess and the prompt dialog.
		onDateTimeSelectedListener = _onDateTimeSelectedListener;
	}	
}
