/*
 * Shows the current temperature and up to four forecast days from the WeatherInfo singleton and
 * converts between Celsius and Fahrenheit on demand. loadWeatherData fetches in the background,
 * then populateWeather fills the views on the main thread, keeping the raw numbers in originalTemp
 * and each ForecastModel. Unit switches recompute from those raw values and the feed's scale, not
 * from the displayed text. isInFahrenheit tracks the unit on screen, so setCelsius and
 * setFahrenheit redraw numbers only on a real change but always refresh the unit label.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.DayWeather;
import com.tornelia.icedroidplus.core.domain.WeatherInfo;
import com.tornelia.icedroidplus.core.enums.WeatherCondition;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class WeatherFragment extends BaseIceFragment {
	private static final String DEGREE_SYMBOL = "\u00BA";
	/**
	 * Mutable statics shared by every instance and by WeatherDialogFragment; setIceDescriptions
	 * overwrites them with localized labels.
	 */
	public static String DEGREE_C = DEGREE_SYMBOL + "C";
	public static String DEGREE_F = DEGREE_SYMBOL + "F";
	public static final String TAG = "WeatherFragment";
	private TextViewPlus currentTemp;
	private TextViewPlus currentTempUnit;
	private ImageView currentImage;
	private LinearLayout content;
	private LinearLayout days;
	private ProgressBar progress;
	private TextViewPlus noData;
	private WeatherInfo info;
	/**
	 * 0 means the default weather_forecast_item layout is used.
	 */
	public int forecastItemLayoutId;
	private double originalTemp;
	private List<ForecastModel> forecastModels;
	/**
	 * Starts as the feed's scale in populateWeather and is flipped by setCelsius and
	 * setFahrenheit.
	 */
	public boolean isInFahrenheit;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, R.layout.weather_fragment_layout);
		return this.view;
	}

	@Override
	public void loadFragment() {
		this.currentTemp = this.view.findViewById(R.id.weather_currenttemptext);
		this.currentTempUnit = this.view.findViewById(R.id.weather_currenttempunit);
		this.currentImage = this.view.findViewById(R.id.weather_currenticon);
		this.content = this.view.findViewById(R.id.weather_content);
		this.days = this.view.findViewById(R.id.weather_layoutdays);
		this.progress = this.view.findViewById(R.id.weather_progress);
		this.noData = this.view.findViewById(R.id.weather_nodata);
		this.forecastModels = new ArrayList<ForecastModel>();
		// Only on in-room landscape dashboards with radio disabled: centres the
		// current-temperature block and lays the weather section out horizontally with a -20 top
		// margin.
		if (GlobalSettings.getInstance().isInRoomDevice && 
				GlobalSettings.getInstance().dashboardEnabled && 
				!GlobalSettings.getInstance().radioEnabled &&
				this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout layout = this.view.findViewById(R.id.weather_currenttemplayout);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			layout.setLayoutParams(params);
			layout = this.view.findViewById(R.id.weather_weatherlayout);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.topMargin = -20;
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			layout.setLayoutParams(layoutParams);
			layout.setOrientation(LinearLayout.HORIZONTAL);
		}
	}

	@Override
	public void setIceDescriptions() {
		this.noData.setText(IceDescriptions.get("dashboard", "weatherNoDataText"));
		DEGREE_C = IceDescriptions.get("settings", "temperatureCelsiusLabel");
		DEGREE_F = IceDescriptions.get("settings", "temperatureFahrenheitLabel");
		// Before data has loaded, info is null and this does nothing; populateWeather calls it
		// again once data arrives.
		this.switchWeatherUnits(GlobalSettings.getInstance().isCelsius());
	}

	private class ForecastModel {
		public TextViewPlus cityInfo;
		public TextViewPlus high;
		public double originalHigh;
		public TextViewPlus low;
		public double originalLow;
	}
	
	public void switchWeatherUnits(boolean isCelsius) {
		if (this.info != null) {
			IceLogger.d(TAG, "Info is not null");
			if (isCelsius) {
				this.setCelsius();
			} else {
				this.setFahrenheit();
			}
		}
	}
	
	private void setCelsius() {
		// Guarded so a repeated switch does not convert already converted text; the source is
		// always originalTemp and the feed's Scale.
		if (this.isInFahrenheit) {
			this.isInFahrenheit = false;
			if (this.info.Scale.equalsIgnoreCase("F")) {
				this.currentTemp.setText(IceNumberManager.formatNumber(IceNumberManager.convertFahrenheitToCelsius(this.originalTemp)));
			} else {
				// The current temperature is truncated to int, while the forecast values below are
				// formatted as doubles.
				this.currentTemp.setText(IceNumberManager.formatNumber((int)this.originalTemp));
			}
		
			for (ForecastModel f : this.forecastModels) {
				if (this.info.Scale.equalsIgnoreCase("F")) {
					f.high.setText(IceNumberManager.formatNumber(IceNumberManager.convertFahrenheitToCelsius(f.originalHigh)) + DEGREE_SYMBOL);
					f.low.setText(IceNumberManager.formatNumber(IceNumberManager.convertFahrenheitToCelsius(f.originalLow)) + DEGREE_SYMBOL);
				} else {
					f.high.setText(IceNumberManager.formatNumber(f.originalHigh) + DEGREE_SYMBOL);
					f.low.setText(IceNumberManager.formatNumber(f.originalLow) + DEGREE_SYMBOL);
				}
			}
		}
		// The unit label is refreshed even when no conversion was needed.
		this.currentTempUnit.setText(DEGREE_C);
	}
	
	private void setFahrenheit() {
		if (!this.isInFahrenheit) {
			this.isInFahrenheit = true;
			if (this.info.Scale.equalsIgnoreCase("F")) {
				this.currentTemp.setText(IceNumberManager.formatNumber((int)this.originalTemp));
			} else {
				this.currentTemp.setText(IceNumberManager.formatNumber(IceNumberManager.convertCelsiusToFahrenheit(this.originalTemp)));
			}
	
			for (ForecastModel f : this.forecastModels) {
				if (this.info.Scale.equalsIgnoreCase("F")) {
					f.high.setText(IceNumberManager.formatNumber(f.originalHigh) + DEGREE_SYMBOL);
					f.low.setText(IceNumberManager.formatNumber(f.originalLow) + DEGREE_SYMBOL);
				} else {
					f.high.setText(IceNumberManager.formatNumber(IceNumberManager.convertCelsiusToFahrenheit(f.originalHigh)) + DEGREE_SYMBOL);
					f.low.setText(IceNumberManager.formatNumber(IceNumberManager.convertCelsiusToFahrenheit(f.originalLow)) + DEGREE_SYMBOL);
				}
			}
		}
		this.currentTempUnit.setText(DEGREE_F);
	}
	
	private void populateWeather() {
		// Both are hidden first; noData is shown again on null info or on any exception below.
		this.progress.setVisibility(View.GONE);
		this.noData.setVisibility(View.GONE);
		if (this.info != null) {
			try {
				// A non-numeric CurrentT throws here; the catch below shows noData, though views
				// set earlier in the block keep their new text.
				this.originalTemp = Double.parseDouble(this.info.CurrentT);
				this.currentTemp.setText(IceNumberManager.formatNumber((int)originalTemp));
				// The display starts in the feed's own scale; the switch at the end converts to
				// the user's setting.
				this.isInFahrenheit = this.info.Scale.equalsIgnoreCase("F");
				// Only when no "users_preferred_weather_unit" entry exists, "weatherUnit" is
				// stored as true for a Celsius feed.
				if (IceCache.get(this.context, "users_preferred_weather_unit", null) == null) {
					IceCache.put(this.context, "weatherUnit", !this.isInFahrenheit);
				}
				this.currentImage.setImageResource(WeatherCondition.getResourceGivenName(this.info.CurrentCondition));
		
				LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				SimpleDateFormat sdf = IceCalendarManager.getSimpleDateFormat("EEE d");
				// The first row is labelled with this date and each later row one day after,
				// formatted as "EEE d" and upper-cased.
				DateTime d = IceCalendarManager.getInstance();
				this.days.removeAllViews();
				// Zero width with weight 1 makes the rows share the available width equally.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				if (!GlobalSettings.getInstance().radioEnabled) {
					params.topMargin = 10;
				}
				// Trims the list on the shared WeatherInfo instance: seven days keep the first
				// four, two days keep both.
				this.info.Dayweathers = this.info.Dayweathers.subList(0, Math.min(this.info.Dayweathers.size(), 4));
				for (DayWeather fc : this.info.Dayweathers) {
					ForecastModel model = new ForecastModel();
					// Inflated without a parent; the layout params are supplied on addView.
					View view = inflater.inflate(this.forecastItemLayoutId != 0 ? this.forecastItemLayoutId : R.layout.weather_forecast_item, null);
					((TextViewPlus)view.findViewById(R.id.weatherforecastitem_day)).setText(IceCalendarManager.printDateTimeForDisplay(d, sdf).toUpperCase());
					((ImageView)view.findViewById(R.id.weatherforecastitem_image)).setImageResource(WeatherCondition.getResourceGivenName(fc.weatherType));
					model.originalHigh = Double.parseDouble(fc.MaxT);
					model.high = view.findViewById(R.id.weatherforecastitem_high);
					model.high.setText(IceNumberManager.formatNumber((int)model.originalHigh) + DEGREE_SYMBOL);
					model.originalLow = Double.parseDouble(fc.MinT);
					model.low = view.findViewById(R.id.weatherforecastitem_low);
					model.low.setText(IceNumberManager.formatNumber((int)model.originalLow) + DEGREE_SYMBOL);
					model.cityInfo = view.findViewById(R.id.weatherforecastitem_city);
					model.cityInfo.setText(fc.Location);
					this.forecastModels.add(model);
					this.days.addView(view, params);
		
					d = d.plusDays(1);
				}
				this.content.setVisibility(View.VISIBLE);
				// Example: a Fahrenheit feed with a Celsius setting leaves isInFahrenheit true, so
				// setCelsius rewrites the current and all forecast values.
				this.switchWeatherUnits(GlobalSettings.getInstance().isCelsius());
			} catch (Exception e) {
				IceLogger.e(TAG, "Parsing failure", e);
				this.noData.setVisibility(View.VISIBLE);
			}
		} else {
			this.noData.setVisibility(View.VISIBLE);
		}
	}
	
	public void loadWeatherData() {
		// loadWeather runs on a pool thread; onPostExecute assigns info and populates the views on
		// the main thread.
		new AsyncTask() {
			
				
			@Override
			protected Object doInBackground(Object... params) {
				WeatherInfo.getInstance().loadWeather();
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				info = WeatherInfo.getInstance();
				populateWeather();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
