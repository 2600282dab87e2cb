/*
 * Maps the feed's condition names to drawable icons, falling back to Unknown for any name it does
 * not know.
 */
package com.tornelia.icedroidplus.core.enums;

import com.tornelia.icedroidplus.core.R;

/**
 * The weather feed's condition names (weatherType, CurrentCondition), each with its icon.
 */
public enum WeatherCondition {
    Sunny(R.drawable.weather_sunny),
    PartlyCloudy(R.drawable.weather_partlycloudy),
    Cloudy(R.drawable.weather_cloudy),
    Rain(R.drawable.weather_rain),
    Thunderstorm(R.drawable.weather_thunderstorm),
    Unknown(R.drawable.weather_unknown);

    public static final String TAG = "WeatherCondition";
    private final int resourceId;

    WeatherCondition(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable of the named condition, ignoring case; Unknown's for any other name. */
    public static int getResourceGivenName(String condition) {
        // A linear scan that matches constant names case-insensitively: "partlycloudy" finds
        // PartlyCloudy, but "Partly Cloudy" has a space and so gets Unknown's icon, and a null
        // name matches nothing either.
        for (WeatherCondition c : values()) {
            if (c.name().equalsIgnoreCase(condition)) {
                return c.resourceId;
            }
        }
        return Unknown.resourceId;
    }
}
