/*
 * Loads the WeatherInfo singleton from the stub server's feed and checks the requested path and
 * the parsed current and daily fields. The fields are read straight after loadWeather returns,
 * with no looper step in between.
 */
package com.tornelia.icedroidplus.core.domain;

import static org.junit.Assert.assertEquals;

import com.tornelia.icedroidplus.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherInfoTest {
    @Rule
    public final StubServer stub = new StubServer();

    @Test
    public void loadWeatherFillsItsFieldsFromTheServersFeed() throws Exception {
        WeatherInfo info = WeatherInfo.getInstance();
        info.loadWeather();

        // takeRequest gives the first request the stub received, which must be the weather feed
        // path.
        assertEquals("/feeds/weather/weather.json", stub.server.takeRequest().getPath());
        assertEquals("C", info.Scale);
        assertEquals("21", info.CurrentT);
        assertEquals("Sunny", info.CurrentCondition);
        assertEquals(5, info.Dayweathers.size());
        // Index 2 is the third day in feed order.
        DayWeather third = info.Dayweathers.get(2);
        assertEquals("Rain", third.weatherType);
        assertEquals("16", third.MaxT);
        assertEquals("10", third.MinT);
        assertEquals("Harbour City", third.Location);
    }
}
