package com.tornelia.icedroidplus.core.domain;

import static org.junit.Assert.assertEquals;

import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;

import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherInfoTest {
    @Rule
    public final MockWebServer server = new MockWebServer();

    @Test
    public void loadWeatherFillsItsFieldsFromTheServersFeed() throws Exception {
        server.enqueue(new MockResponse().setBody(new String(Files.readAllBytes(Paths.get("stubs/ice-server/data/feeds/weather/weather.json")), "UTF-8")));
        GlobalSettings.getInstance().feedsUrl = server.url("/feeds/").toString();

        WeatherInfo info = WeatherInfo.getInstance();
        info.loadWeather();

        assertEquals("/feeds/weather/weather.json", server.takeRequest().getPath());
        assertEquals("C", info.Scale);
        assertEquals("21", info.CurrentT);
        assertEquals("Sunny", info.CurrentCondition);
        assertEquals(5, info.Dayweathers.size());
        DayWeather third = info.Dayweathers.get(2);
        assertEquals("Rain", third.weatherType);
        assertEquals("16", third.MaxT);
        assertEquals("10", third.MinT);
        assertEquals("Harbour City", third.Location);
    }
}
