/*
 * Shows the weather in a heavily dimmed dialog that an outside touch does not close, hosting an
 * embedded WeatherFragment found by id. loadFragment hands that fragment a larger forecast row
 * layout before asking it to load, then wires two radio buttons that switch it between Celsius and
 * Fahrenheit. When the dialog's view is destroyed, the embedded fragment is removed from the
 * fragment manager.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tornelia.android.widget.RadioButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

public class WeatherDialogFragment extends BaseIceDialogFragment {
	public static final String TAG = "WeatherDialogFragment";
	private WeatherFragment weatherFragment;
	private RadioButtonPlus cButton;
	private RadioButtonPlus fButton;
	private TextViewPlus title;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, R.layout.weather_dialog_fragment_layout);
		WindowManager.LayoutParams attrs = getDialog().getWindow().getAttributes();
		// With FLAG_DIM_BEHIND, a dimAmount of 0.9 darkens the content behind the dialog almost
		// completely.
		attrs.dimAmount = 0.9f;
		getDialog().getWindow().setAttributes(attrs);
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		getDialog().setCanceledOnTouchOutside(false);
		// The window attributes object doubles as the root view's layout params.
		this.view.setLayoutParams(attrs);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return this.view;
	}

	@Override
	protected void loadFragment() {
		this.weatherFragment = (WeatherFragment)this.getFragmentManager().findFragmentById(R.id.weatherdialog_weatherfragment);
		// Set before loading because populateWeather reads it when inflating each forecast row; 0
		// would fall back to the default row layout.
		this.weatherFragment.forecastItemLayoutId = R.layout.weather_forecast_large_item;
		this.weatherFragment.loadWeatherData();
		this.view.findViewById(R.id.weatherdialog_close).setOnClickListener(view -> WeatherDialogFragment.this.dismiss());
		this.title = this.view.findViewById(R.id.weatherdialog_title);
		this.cButton = this.view.findViewById(R.id.weatherdialog_c);
		this.cButton.setBackground(mTheme.buttonBgLeftCheckedSelector(context));
		this.cButton.setTextColor(mTheme.buttonTextCheckedSelector(context));
		// Checked states are set before the listeners are attached, so opening the dialog triggers
		// no unit switch.
		this.cButton.setChecked(GlobalSettings.getInstance().isCelsius());
		this.cButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
			// The listener also fires with false when the button is unchecked; only the checked
			// side acts, so each change switches once.
			if (isChecked) {
				weatherFragment.switchWeatherUnits(true);
			}
		});
		
		this.fButton = this.view.findViewById(R.id.weatherdialog_f);
		this.fButton.setBackground(mTheme.buttonBgRightCheckedSelector(context));
		this.fButton.setTextColor(mTheme.buttonTextCheckedSelector(context));
		this.fButton.setChecked(!GlobalSettings.getInstance().isCelsius());
		this.fButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				weatherFragment.switchWeatherUnits(false);
			}
		});
		
	}

	@Override
	protected void setIceDescriptions() {
		this.title.setText(IceDescriptions.get("dashboard", "weatherLabel"));
		// DEGREE_C and DEGREE_F are mutable statics that WeatherFragment.setIceDescriptions
		// replaces with localized labels, so the text depends on which ran first.
		this.cButton.setText(WeatherFragment.DEGREE_C);
		this.fButton.setText(WeatherFragment.DEGREE_F);
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
		transaction.remove(this.weatherFragment);
		// Allowing state loss lets the removal go through even after the activity state has been
		// saved.
		transaction.commitAllowingStateLoss();
	}
}
