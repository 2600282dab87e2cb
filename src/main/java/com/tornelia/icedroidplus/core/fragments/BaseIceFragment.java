/*
 * Shared base for the app's screen fragments, built like the dialog base. The host context is
 * saved on attach, and a subclass's onCreateView calls the three-argument variant, which inflates
 * the layout and runs loadFragment then setIceDescriptions. safeRunOnUiThread lets background work
 * post results back without touching a detached screen.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

/**
 * Base of the app's screens: inflates the layout into view, then lets the subclass bind its views
 * (loadFragment) and set its labels from the descriptions (setIceDescriptions).
 */
public abstract class BaseIceFragment extends Fragment {
	public static final String TAG = "BaseIceFragment";

	/**
	 * Told when a menu item asks for another screen: the tapped menu, and the system function of
	 * its group (null for the main menu).
	 */
	public interface ChangeFragmentListener {
		void onChangeFragment(GenericMenu menu, String systemFunction);
	}

	protected View view;
	/** The host Activity, from onAttach on. */
	protected Context context;
	protected IceThemeUtils mTheme = new IceThemeUtils();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, int layoutId) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself; the container only supplies layout params here.
		this.view = inflater.inflate(layoutId, container, false);
		loadFragment();
		setIceDescriptions();
		return this.view;
	}

	protected abstract void loadFragment();

	protected abstract void setIceDescriptions();

	/**
	 * Runs the task on the UI thread, but only if the fragment is still attached by then.
	 */
	protected void safeRunOnUiThread(Runnable task) {
		// If the fragment is already detached when this is called, getActivity is null and the
		// task is dropped without running.
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(() -> {
				if (isAdded()) {
					task.run();
				}
			});
		}
	}
}
