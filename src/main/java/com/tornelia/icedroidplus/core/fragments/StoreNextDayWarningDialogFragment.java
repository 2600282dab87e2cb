/*
 * A confirmation dialog for a chosen time that falls on a later day. newInstance stores the time
 * in the arguments, and the caller then sets the listener. onCreateDialog builds the message and a
 * confirm button that passes that same time to the listener and closes.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.tornelia.android.widget.IceDialog;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.listeners.OnDateTimeSelectedListener;

import org.joda.time.DateTime;

/**
 * Warns the guest that the chosen time is on a later day; confirming hands the time on to the
 * listener, backing out leaves the choice open.
 */
public class StoreNextDayWarningDialogFragment extends DialogFragment {
	public static final String TAG = "StoreNextDayWarningDlg";

	/**
	 * Kept only in this field, not in the arguments, so it must be set on the instance before the
	 * dialog is shown.
	 */
	private OnDateTimeSelectedListener onDateTimeSelectedListener;

	public static StoreNextDayWarningDialogFragment newInstance(DateTime dateTime) {
		StoreNextDayWarningDialogFragment fragment = new StoreNextDayWarningDialogFragment();
		Bundle args = new Bundle();
		// Joda's DateTime is Serializable, so it can travel in the Bundle and be read back in
		// onCreateDialog.
		args.putSerializable("dateTime", dateTime);
		fragment.setArguments(args);
		return fragment;
	}

	public void setOnDateTimeSelectedListener(OnDateTimeSelectedListener listener) {
		onDateTimeSelectedListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DateTime dateTime = (DateTime) getArguments().getSerializable("dateTime");
		IceDialog dialog = new IceDialog(getActivity());
		dialog.setMessage(IceDescriptions.get("stores", "nextDayWarningText") + " "
				+ IceCalendarManager.printDateWithLocale(dateTime) + " " + IceCalendarManager.printTimeWithLocale(dateTime));
		dialog.setGrayButton(IceDescriptions.get("stores", "confirmLabel"));
		dialog.setGrayButtonClickListener(v -> {
			if (onDateTimeSelectedListener != null) onDateTimeSelectedListener.onDateTimeSelected(dateTime);
			dismiss();
		});
		return dialog;
	}
}
