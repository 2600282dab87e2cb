/*
 * Shared base for the app's dialog fragments. The host's context is saved on attach. A subclass's
 * own onCreateView calls the two-argument onCreateView, which inflates the layout and then calls
 * loadFragment and setIceDescriptions in that order, so descriptions may use views bound in
 * loadFragment. showMessageDialog stacks a simple message dialog on top.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tornelia.android.widget.IceDialog;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

/**
 * Base of the app's dialogs: inflates the layout into view, then lets the subclass bind its views
 * (loadFragment) and set its labels from the descriptions (setIceDescriptions).
 */
public abstract class BaseIceDialogFragment extends DialogFragment {
	public static final String TAG = "BaseIceDialogFragment";

	protected View view;
	/** The host Activity, from onAttach on. */
	protected Context context;
	protected IceThemeUtils mTheme = new IceThemeUtils();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * Inflates with the given inflater, so a <fragment> in the layout joins the host's fragment
	 * manager.
	 */
	public View onCreateView(LayoutInflater inflater, int layoutId) {
		// view must be assigned before the two hooks run, because subclasses read it in both.
		this.view = inflater.inflate(layoutId, null);
		loadFragment();
		setIceDescriptions();
		return this.view;
	}

	protected abstract void loadFragment();

	protected abstract void setIceDescriptions();

	/**
	 * Shows text over this dialog, with a button that closes the message only.
	 */
	protected void showMessageDialog(String text) {
		IceDialog dialog = new IceDialog(getActivity());
		dialog.setMessage(text);
		dialog.setGrayButton(IceDescriptions.get("global", "confirmLabel"));
		dialog.setGrayButtonClickListener(v -> dialog.dismiss());
		dialog.show();
	}
}
