/*
 * Maps condition names from the weather feed to drawable ids, checking each known condition, a
 * lower-case name, an unknown name and null. Anything that does not match, null included, falls
 * back to weather_unknown. Runs as plain JUnit, since only R constants are compared.
 */
package com.tornelia.icedroidplus.core.enums;

import static org.junit.Assert.assertEquals;

import com.tornelia.icedroidplus.core.R;

import org.junit.Test;

public class WeatherConditionTest {

    @Test
    public void eachFeedConditionHasItsIconAndOthersTheUnknownOne() {
        assertEquals(R.drawable.weather_sunny, WeatherCondition.getResourceGivenName("Sunny"));
        // partlycloudy is given in lower case and still finds its icon.
        assertEquals(R.drawable.weather_partlycloudy, WeatherCondition.getResourceGivenName("partlycloudy"));
        assertEquals(R.drawable.weather_cloudy, WeatherCondition.getResourceGivenName("Cloudy"));
        assertEquals(R.drawable.weather_rain, WeatherCondition.getResourceGivenName("Rain"));
        assertEquals(R.drawable.weather_thunderstorm, WeatherCondition.getResourceGivenName("Thunderstorm"));
        assertEquals(R.drawable.weather_unknown, WeatherCondition.getResourceGivenName("Sandstorm"));
        assertEquals(R.drawable.weather_unknown, WeatherCondition.getResourceGivenName(null));
    }
}
