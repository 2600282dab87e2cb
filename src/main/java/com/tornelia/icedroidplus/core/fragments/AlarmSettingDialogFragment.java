/*
 * Edits one of the dashboard alarms: which one is decided by IceAlarmManager's alarmNumber, which
 * the caller sets before showing the dialog. loadFragment reads the stored time and sound through
 * the manager's cache keys and falls back to the next 08:00 when no time is stored. It then wires
 * the time picker, the 12/24-hour switch and the sound list, which keep the timeMillis and
 * soundChoice fields current. Save hands those fields to IceAlarmManager unless checkAlarmExists
 * reports a clash, Cancel clears the alarm, and every exit stops any sound preview.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tornelia.android.widget.AlarmTimePicker;
import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.RadioButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.AlarmSoundAdapter;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.utility.IceAlarmManager;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class AlarmSettingDialogFragment extends BaseIceDialogFragment {
    public static final String TAG = "AlarmSettingDialogFragment"; //NON-NLS

	private RadioButtonPlus hour12, hour24;
	private ButtonPlus saveButton, cancelButton;
	/**
	 * Epoch millis of the alarm being edited. It is loaded from the cache, replaced on each picker
	 * change, and read by Save.
	 */
	private long timeMillis;
	/**
	 * A raw resource id from ALARM_SOUNDS, not a list position. This id is what gets stored and
	 * previewed.
	 */
	private int soundChoice;
	/**
	 * Position of soundChoice in ALARM_SOUNDS. It stays 0 when the stored id matches no entry.
	 */
	private int soundIndex = 0;
	private ListView sounds;
	
	/**
	 * The order must match the label list built in loadFragment, because a clicked list position
	 * indexes this array.
	 */
	private static final int[] ALARM_SOUNDS = {
		R.raw.ambient,
		R.raw.birds,
		R.raw.chill_out,
		R.raw.digital,
		R.raw.drums,
		R.raw.guitar,
		R.raw.ocean_waves,
		R.raw.piano,
		R.raw.red_alert,
		R.raw.trance
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The super call inflates the layout into view, so view must only be returned after it.
		super.onCreateView(inflater, R.layout.alarm_setting_dialog_fragment_layout);
		// Transparent, so only the layout's own background shows around the dialog content.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
	}
	
	@Override
	protected void loadFragment() {
		((TextViewPlus)view.findViewById(R.id.alarmsettings_alarmlabeltextview))
		.setText(IceDescriptions.get("dashboard", //NON-NLS
				(IceAlarmManager.getInstance().alarmNumber == 1) ? "alarm1Label" //NON-NLS
						: "alarm2Label")); //NON-NLS
		
		hour12 = view.findViewById(R.id.alarmsettings_12hrbutton);
		hour12.setBackground(mTheme.buttonBgLeftCheckedSelector(context));
		hour12.setTextColor(mTheme.buttonTextCheckedSelector(context));
		
		hour24 = view.findViewById(R.id.alarmsettings_24hrbutton);
		hour24.setBackground(mTheme.buttonBgRightCheckedSelector(context));
		hour24.setTextColor(mTheme.buttonTextCheckedSelector(context));
		
		saveButton = view.findViewById(R.id.alarmsettings_savebutton);
		saveButton.setBackground(mTheme.buttonBgPressedSelector(context));
		saveButton.setTextColor(mTheme.buttonTextPressedSelector(context));
		// Stopping the preview first keeps a sound started from the list from playing past the
		// dialog. On a clash the dialog stays open and shows a message instead.
		saveButton.setOnClickListener(view -> {
			IceAlarmManager.getInstance().stopPreview(context);
			if (!IceAlarmManager.getInstance().checkAlarmExists(context, timeMillis)) {
				IceAlarmManager.getInstance().setAlarm(context, soundChoice, timeMillis);
				getDialog().dismiss();
			}
			else {
				showMessageDialog(
						IceDescriptions.get("dashboard", "alarmDateUnavailableText")); //NON-NLS
			}
		});
		cancelButton = view.findViewById(R.id.alarmsettings_cancelbutton);
		cancelButton.setBackground(mTheme.buttonRedBgPressedSelector(context));
		cancelButton.setOnClickListener(view -> {
			IceAlarmManager.getInstance().stopPreview(context);
			IceAlarmManager.getInstance().clearAlarm(context);
			getDialog().dismiss();
		});
		
		view.findViewById(R.id.alarmsettings_close).setOnClickListener(view -> {
			IceAlarmManager.getInstance().stopPreview(context);
			getDialog().dismiss();
		});
		
		AlarmTimePicker timepicker = view.findViewById(R.id.alarmsettings_timepicker);
		
		// A default of 0L means no alarm is stored, and that case is handled below.
		timeMillis = IceCache.get(context,
									 IceAlarmManager.getInstance().alarmTimeKey, 0L);
		soundChoice = IceCache.get(context,
				 					   IceAlarmManager.getInstance().alarmSoundKey,
				 					   ALARM_SOUNDS[0]);
		IceLogger.d(TAG, "sound: " + Integer.toHexString(soundChoice)); //NON-NLS
		
		// Linear search for the stored id; the break keeps the first match.
		for (int x = 0; x < ALARM_SOUNDS.length; x++) {
			if (soundChoice == ALARM_SOUNDS[x]) {
				soundIndex = x;
				break;
			}
		}
		
		
		// With nothing stored, this picks the next 08:00. At 07:00 that is today's 08:00; at
		// 09:30, 08:00 has passed, so it moves to tomorrow. timeMillis is assigned so Save works
		// even if the picker is never touched.
		if (timeMillis == 0L) {
			DateTime nextDay = IceCalendarManager.getInstance().
					withHourOfDay(8).withMinuteOfHour(0).withSecondOfMinute(0);
			if (IceCalendarManager.getInstance().isAfter(nextDay)) {
				nextDay = nextDay.plusDays(1);
			}
			timeMillis = nextDay.getMillis();
			timepicker.setTime(nextDay);
		}
		else {
			timepicker.setTime(IceCalendarManager.getInstance().withMillis(timeMillis));
		}
		IceLogger.d(TAG,"time: " + timeMillis +  
				", " + new Date(timeMillis).toString());//NON-NLS
		
		// The RadioGroup unchecks hour24 when hour12 is checked, so hour24's listener sees both
		// switches: it stores the setting and redraws the columns and the dashboard clock.
		hour24.setChecked(GlobalSettings.getInstance().is24Hour());
		hour12.setChecked(!hour24.isChecked());
		// The listener is attached after the initial setChecked calls, so restoring the saved
		// state does not write GlobalSettings or redraw anything.
		hour24.setOnCheckedChangeListener((button, isChecked) -> {
			GlobalSettings.getInstance().set24Hour(isChecked);
			// Setting the same time again makes the picker redraw its columns in the new hour
			// format.
			timepicker.setTime(IceCalendarManager.getInstance().withMillis(timeMillis));
			AlarmTimeDisplayFragment clock = (AlarmTimeDisplayFragment) getFragmentManager().findFragmentByTag(AlarmTimeDisplayFragment.TAG);
			if (clock != null) {
				clock.updateTimeDisplay(isChecked);
			}
		});
		
		// The picker reports strings, which are turned into a 24-hour time. "12" AM becomes 0, "7"
		// PM becomes 7+12=19, and "12" PM stays 12. Integer.parseInt throws on non-numeric text.
		timepicker.setOnAlarmPickerChangedListener((curHour, curMin, amPm) -> {
			// Seconds and millis are zeroed so that picking the same minute twice gives equal
			// millis.
			DateTime newTime = IceCalendarManager.getInstance().
					withHourOfDay(Integer.parseInt(curHour)).
					withMinuteOfHour(Integer.parseInt(curMin)).withSecondOfMinute(0).withMillisOfSecond(0);
			if (!GlobalSettings.getInstance().is24Hour()) {
				if (amPm.equalsIgnoreCase("AM")) { //NON-NLS
					if (curHour.equalsIgnoreCase("12"))  //NON-NLS
						newTime = newTime.withHourOfDay(0);
				}
				else {
					if (!curHour.equalsIgnoreCase("12")) //NON-NLS
						newTime = newTime.plusHours(12);
						
				}
			}
			// Alarms always land in the future. At 10:00, picking 09:00 gives tomorrow 09:00.
			if (newTime.isBefore(IceCalendarManager.getInstance())) {
				newTime = newTime.plusDays(1);
			}
			timeMillis = newTime.getMillis();
			IceLogger.d(TAG, "time changed to: " +  
			           IceCalendarManager.printDateTime(newTime));
		});
		
		// The label order must match ALARM_SOUNDS position by position.
		List<String> ringtones = new ArrayList<>();
		ringtones.add(IceDescriptions.get("dashboard", "alarmAmbientLabel")); //NON-NLS
		ringtones.add(IceDescriptions.get("dashboard", "alarmBirdsLabel")); //NON-NLS
		ringtones.add(IceDescriptions.get("dashboard", "alarmChillLabel")); //NON-NLS
		ringtones.add(IceDescriptions.get("dashboard", "alarmDigitalLabel")); //NON-NLS
		ringtones.add(IceDescriptions.get("dashboard", "alarmDrumsLabel")); //NON-NLS
		ringtones.add(IceDescriptions.get("dashboard", "alarmGuitarLabel")); //NON-NLS
		ringtones.add(IceDescriptions.get("dashboard", "alarmOceanLabel")); //NON-NLS
		ringtones.add(IceDescriptions.get("dashboard", "alarmPianoLabel")); //NON-NLS
		ringtones.add(IceDescriptions.get("dashboard", "alarmRedAlertLabel")); //NON-NLS
		ringtones.add(IceDescriptions.get("dashboard", "alarmTranceLabel")); //NON-NLS
		sounds = view.findViewById(R.id.alarmsettings_soundchoicelistview);
		sounds.setAdapter(new AlarmSoundAdapter(context, ringtones));
		// Highlights the stored sound, or the first sound when none matched.
		sounds.setItemChecked(soundIndex, true);
		// The previous preview is stopped before the new one starts, so previews never overlap.
		sounds.setOnItemClickListener((parent, itemView, position, id) -> {
			sounds.setItemChecked(position, true);
			soundChoice = ALARM_SOUNDS[position];
			IceAlarmManager.getInstance().stopPreview(context);
			IceAlarmManager.getInstance().previewAlarm(context, soundChoice);
		});
	}

	/**
	 * Reads buttons assigned in loadFragment, so that method must have run first.
	 */
	@Override
	protected void setIceDescriptions() {
		hour12.setText(IceDescriptions.get("dashboard", 
		        "alarm12HourLabel")); //NON-NLS
		hour24.setText(IceDescriptions.get("dashboard", 
		        "alarm24HourLabel")); //NON-NLS
		saveButton.setText(IceDescriptions.get("dashboard",
		        "alarmConfirmationLabel")); //NON-NLS
		cancelButton.setText(IceDescriptions.get("dashboard",
		        "alarmClearLabel")); //NON-NLS
	}
}
