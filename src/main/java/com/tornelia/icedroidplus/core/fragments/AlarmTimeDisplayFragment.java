/*
 * Shows a live clock and date together with the state and time of the two alarms. Tapping an alarm
 * icon stores that alarm's number in IceAlarmManager and then opens AlarmSettingDialogFragment,
 * which reads the number. updateAlarmDisplay reads each alarm's status flag and time from IceCache
 * under fixed keys. It runs on resume, on the manager's alarm-set callback, and whenever
 * updateTimeDisplay changes the hour format. The format field ties those two methods together: the
 * clock's mode decides how the alarm times are printed.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tornelia.android.widget.DateViewPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.utility.IceAlarmManager;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.text.SimpleDateFormat;

public class AlarmTimeDisplayFragment extends BaseIceFragment	{
    public static final String TAG = "AlarmTimeDisplayFragment"; //NON-NLS
	private DateViewPlus timeDisplay, dateDisplay;
	private TextViewPlus alarmLabel1, alarmLabel2;
	private TextViewPlus alarmTimeLabel1, alarmTimeLabel2;
	private ImageView alarmImageButton1, alarmImageButton2;
	
	/**
	 * Set by updateTimeDisplay and used to print alarm times. It stays null until that method has
	 * passed its null check.
	 */
	private SimpleDateFormat format;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, R.layout.alarmtime_fragment_layout);
		return view;
	}

	@Override
	public void loadFragment() {
		this.timeDisplay = this.view.findViewById(R.id.timealarmlayout_timedisplay);
		this.dateDisplay = this.view.findViewById(R.id.timealarmlayout_datedisplay);
		this.alarmLabel1 = this.view.findViewById(R.id.timealarmlayout_alarm1labeltextview);
		this.alarmLabel2 = this.view.findViewById(R.id.timealarmlayout_alarm2labeltextview);
		this.alarmTimeLabel1 = this.view.findViewById(R.id.timealarmlayout_alarm1valuetextview);
		this.alarmTimeLabel2 = this.view.findViewById(R.id.timealarmlayout_alarm2valuetextview);
		
		alarmImageButton1 = this.view.findViewById(R.id.timealarmlayout_alarmicon1);
		alarmImageButton1.setBackground(mTheme.alarmIconSelector(context));
		// The number must be set before show, because the dialog reads it while loading.
		alarmImageButton1.setOnClickListener(view -> {
			IceAlarmManager.getInstance().setAlarmNumber(1);
			new AlarmSettingDialogFragment().show(getFragmentManager(), AlarmSettingDialogFragment.TAG);
		});
		
		alarmImageButton2 = this.view.findViewById(R.id.timealarmlayout_alarmicon2);
		alarmImageButton2.setBackground(mTheme.alarmIconSelector(context));
		// Unlike icon 1, this first removes any dialog already shown under the same tag and adds
		// the transaction to the back stack, so Back can undo it.
		alarmImageButton2.setOnClickListener(view -> {
			IceAlarmManager.getInstance().setAlarmNumber(2);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			Fragment prev = getFragmentManager().findFragmentByTag(AlarmSettingDialogFragment.TAG);
			
			if (prev != null) {
			      ft.remove(prev);
			    }
			ft.addToBackStack(null);

			// Create and show the dialog.
			new AlarmSettingDialogFragment().show(ft, AlarmSettingDialogFragment.TAG);
		});
		
		
		// Registered on the shared manager; the alarm number passed in is ignored and both rows
		// are redrawn.
		IceAlarmManager.getInstance().setOnAlarmSetListener(number -> {
			updateAlarmDisplay();
		});
		
		// The first draw uses the saved hour mode and also sets format before any alarm time is
		// printed.
		updateTimeDisplay(GlobalSettings.getInstance().is24Hour());
	}
	
	@Override
	public void setIceDescriptions() {
	    this.alarmLabel1.setText(IceDescriptions.get("dashboard", 
	            "alarm1Label")); //NON-NLS
	    this.alarmLabel2.setText(IceDescriptions.get("dashboard", 
	            "alarm2Label")); //NON-NLS
	    updateTimeDisplay(GlobalSettings.getInstance().is24Hour());
	}

	@Override
	public void onResume() {
		super.onResume();
		updateAlarmDisplay();
	}

	/**
	 * Public so the settings dialog can redraw after the 24-hour switch. Before loadFragment has
	 * found the views, the call does nothing. In 24-hour mode 19:05 prints as "19:05"; in 12-hour
	 * mode the alarm labels show "7:05 PM" and the clock "7:05PM".
	 */
	public void updateTimeDisplay(boolean is24Hour) {
		if (this.timeDisplay != null && this.dateDisplay != null) {
			if (is24Hour) {
				this.format = IceCalendarManager.getSimpleDateFormat("H:mm"); //NON-NLS
				this.timeDisplay.setDateString("H:mm"); //NON-NLS
				this.dateDisplay.setDateString("EEE, MMM dd yyyy"); //NON-NLS
			} 
			else {
				this.format = IceCalendarManager.getSimpleDateFormat("h:mm a"); //NON-NLS
				this.timeDisplay.setDateString("h:mma"); //NON-NLS
				this.dateDisplay.setDateString("EEE, MMM dd yyyy"); //NON-NLS
			}
			this.timeDisplay.updateClock();
			this.dateDisplay.updateClock();
			updateAlarmDisplay();
		}
	}
	
	/**
	 * Returns early when the fragment is not attached to an activity, since context and the views
	 * may be unusable.
	 */
	private void updateAlarmDisplay() {
		if (getActivity() == null) {
			return;
		}
		boolean alarm1Status = IceCache.get(context, "AlarmStatus1", //NON-NLS
				false);
		boolean alarm2Status = IceCache.get(context, "AlarmStatus2", //NON-NLS
				false);
		
		long time1InMs = IceCache.get(context, "AlarmMSTime1", 0L); //NON-NLS
		long time2InMs = IceCache.get(context, "AlarmMSTime2", 0L); //NON-NLS
		
		// The activated state is what the themed icon selector can show differently for an enabled
		// alarm.
		if (alarm1Status) {
			IceLogger.d(TAG, "Alarm 1 status is true"); //NON-NLS
			alarmImageButton1.setActivated(true);
		}
		else {
			alarmImageButton1.setActivated(false);
		}
		if (alarm2Status) {
			IceLogger.d(TAG, "Alarm 2 status is true"); //NON-NLS
			alarmImageButton2.setActivated(true);
		}
		else {
			alarmImageButton2.setActivated(false);
		}
		// A time of 0 matches the cache default and means unset, which is the same convention the
		// dialog uses.
		if (time1InMs == 0) {
			IceLogger.d(TAG, "Alarm1 is 0"); //NON-NLS
			this.alarmTimeLabel1.setText
							(IceDescriptions.get("dashboard", "alarmUnsetLabel")); //NON-NLS
		}
		else {
			this.alarmTimeLabel1.setText
				(IceCalendarManager.printDateTimeForDisplay
					(IceCalendarManager.getInstance().withMillis(time1InMs),this.format));
		}
		// Same rule as alarm 1, reading its own key.
		if (time2InMs == 0) {
			IceLogger.d(TAG, "Alarm2 is 0"); //NON-NLS
			this.alarmTimeLabel2.setText
							(IceDescriptions.get("dashboard", "alarmUnsetLabel")); //NON-NLS
		}
		else {
			this.alarmTimeLabel2.setText
				(IceCalendarManager.printDateTimeForDisplay
				(IceCalendarManager.getInstance().withMillis(time2InMs),this.format));
		}
	}
}
