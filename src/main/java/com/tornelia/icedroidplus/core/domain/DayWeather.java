/*
 * Every value, temperatures included, is kept as a String and is null until set.
 */
package com.tornelia.icedroidplus.core.domain;

/**
 * One day of the weather forecast, as the feed gives it.
 */
public class DayWeather {
    /** A WeatherCondition name, e.g. "Rain". */
    public String weatherType;
    /** The day's high and low, numbers in the feed's scale. */
    public String MaxT;
    public String MinT;
    public String Location;
}
