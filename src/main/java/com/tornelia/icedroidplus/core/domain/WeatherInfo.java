/*
 * Keeps one shared weather snapshot for the app and refreshes it from the hotel's JSON feed.
 * getInstance lazily creates the single instance, and loadWeather fetches through Utility.get at
 * the feed base from GlobalSettings. It then parses the reply and overwrites the public fields,
 * which screens read afterwards. Until a load succeeds, Scale is empty and the other fields are
 * null.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hotel's weather: current conditions and the daily forecast, from the hotel server's feed.
 * Field names are the feed's keys.
 */
public class WeatherInfo {
    public static final String TAG = "WeatherInfo";

    private static WeatherInfo instance;

    public static WeatherInfo getInstance() {
        if (instance == null) {
            instance = new WeatherInfo();
        }

        return instance;
    }

    /** "C" or "F": the scale of every temperature here. */
    public String Scale = "";
    public String CurrentT;
    public String CurrentCondition;
    public List<DayWeather> Dayweathers;

    /**
     * Fetches feedsUrl + "weather/weather.json"; blocks, so call it off the UI thread. When the
     * fetch or parse fails the fields keep what they held.
     */
    public void loadWeather() {
        // feedsUrl is null until GlobalSettings.load has run, and string concatenation would then
        // make the URL start with "null", so settings must be loaded first.
        ServiceResponse response = Utility.get(GlobalSettings.getInstance().feedsUrl + "weather/weather.json");
        if (!response.success()) {
            IceLogger.e(TAG, "Weather feed unavailable");
            return;
        }
        try {
            JSONObject obj = new JSONObject(response.mResponse);
            JSONArray array = obj.getJSONArray("Dayweathers");
            // Days go into a local list and replace Dayweathers only after every entry has parsed,
            // so a bad entry midway leaves the old list in place.
            List<DayWeather> days = new ArrayList<DayWeather>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject dayObj = array.getJSONObject(i);
                DayWeather day = new DayWeather();
                // getString throws JSONException when a key is missing, which ends the whole parse
                // at the catch below.
                day.weatherType = dayObj.getString("weatherType");
                day.MaxT = dayObj.getString("MaxT");
                day.MinT = dayObj.getString("MinT");
                day.Location = dayObj.getString("Location");
                days.add(day);
            }
            Scale = obj.getString("Scale");
            CurrentT = obj.getString("CurrentT");
            CurrentCondition = obj.getString("CurrentCondition");
            Dayweathers = days;
        } catch (JSONException e) {
            IceLogger.e(TAG, "Parsing failure", e);
        }
    }
}
