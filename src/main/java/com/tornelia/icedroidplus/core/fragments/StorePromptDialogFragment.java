/*
 * A one-button notice that the delivery time is set; both of its texts come from IceDescriptions'
 * "stores" group.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.tornelia.android.widget.IceDialog;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

/**
 * Tells the guest that the delivery time is set.
 */
public class StorePromptDialogFragment extends DialogFragment {
	public static final String TAG = "StorePromptDialogFragment";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		IceDialog dialog = new IceDialog(getActivity());
		dialog.setMessage(IceDescriptions.get("stores", "deliveryTimeSetText"));
		dialog.setGrayButton(IceDescriptions.get("stores", "confirmLabel"));
		// The button only closes the dialog; nothing is reported back to the caller.
		dialog.setGrayButtonClickListener(v -> dismiss());
		return dialog;
	}
}
