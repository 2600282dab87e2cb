package com.tornelia.icedroidplus.core.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornelia.icedroidplus.activities.IceLauncherActivity;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.WeatherInfo;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherFragmentTest {
    @Rule
    public final MockWebServer server = new MockWebServer();
    /** The weather feed the server gives; null answers 404. */
    private String weather;

    @Before
    public void setUp() throws Exception {
        // WeatherInfo is a singleton that outlives a test: each test starts from a fresh one.
        Field instance = WeatherInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        weather = stub("weather/weather.json");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    String body = request.getPath().endsWith("weather.json") ? weather : stub("descriptions/1.json");
                    return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        GlobalSettings.getInstance().feedsUrl = server.url("/feeds/").toString();
    }

    @Test
    public void dashboardShowsTheCurrentWeatherAndFourDays() {
        View weather = startDashboard();
        idleUntil(() -> weather.findViewById(R.id.weather_content).getVisibility() == View.VISIBLE);

        assertEquals("21", text(weather, R.id.weather_currenttemptext));
        assertEquals("°C", text(weather, R.id.weather_currenttempunit));
        assertEquals(R.drawable.weather_sunny, iconOf(weather.findViewById(R.id.weather_currenticon)));
        ViewGroup days = weather.findViewById(R.id.weather_layoutdays);
        assertEquals(4, days.getChildCount());
        assertEquals("16º", text(days.getChildAt(2), R.id.weatherforecastitem_high));
        assertEquals("10º", text(days.getChildAt(2), R.id.weatherforecastitem_low));
        assertEquals("Harbour City", text(days.getChildAt(2), R.id.weatherforecastitem_city));
        assertEquals(R.drawable.weather_rain, iconOf(days.getChildAt(2).findViewById(R.id.weatherforecastitem_image)));
        assertEquals(View.GONE, weather.findViewById(R.id.weather_nodata).getVisibility());
    }

    @Test
    public void dialogsUnitButtonsConvertBothWays() {
        weather = "{\"Scale\":\"C\",\"CurrentT\":\"20\",\"CurrentCondition\":\"Storm\",\"Dayweathers\":[{\"weatherType\":\"Rain\",\"MaxT\":\"30\",\"MinT\":\"-5\",\"Location\":\"X\"}]}";
        View dialog = showDialog();
        assertEquals(R.drawable.weather_unknown, iconOf(dialog.findViewById(R.id.weather_currenticon)));
        assertEquals("20 °C 30º -5º", temperatures(dialog));

        dialog.findViewById(R.id.weatherdialog_f).performClick();
        assertEquals("68 °F 86º 23º", temperatures(dialog));
        dialog.findViewById(R.id.weatherdialog_c).performClick();
        assertEquals("20 °C 30º -5º", temperatures(dialog));
    }

    @Test
    public void fahrenheitFeedShowsInFahrenheitAndConvertsToCelsius() {
        weather = "{\"Scale\":\"F\",\"CurrentT\":\"68\",\"CurrentCondition\":\"Cloudy\",\"Dayweathers\":[{\"weatherType\":\"Cloudy\",\"MaxT\":\"86\",\"MinT\":\"23\",\"Location\":\"X\"}]}";
        View dialog = showDialog();
        assertEquals("68 °F 86º 23º", temperatures(dialog));

        dialog.findViewById(R.id.weatherdialog_c).performClick();
        assertEquals("20 °C 30º -5º", temperatures(dialog));
    }

    @Test
    public void missingFeedShowsTheNoDataText() {
        weather = null;
        View weather = startDashboard();
        idleUntil(() -> weather.findViewById(R.id.weather_nodata).getVisibility() == View.VISIBLE);

        assertEquals("Weather is not available right now.", text(weather, R.id.weather_nodata));
        assertEquals(View.GONE, weather.findViewById(R.id.weather_content).getVisibility());
        assertEquals(View.GONE, weather.findViewById(R.id.weather_progress).getVisibility());
    }

    private Activity start() {
        Activity activity = Robolectric.buildActivity(IceLauncherActivity.class).setup().get();
        idleUntil(() -> activity.findViewById(R.id.dashboard_title) != null);
        return activity;
    }

    private View startDashboard() {
        return start().getFragmentManager().findFragmentById(R.id.dashboard_weather).getView();
    }

    /** The shown WeatherDialogFragment's view, once its WeatherFragment's data has loaded. */
    private View showDialog() {
        Activity activity = start();
        new WeatherDialogFragment().show(activity.getFragmentManager(), WeatherDialogFragment.TAG);
        activity.getFragmentManager().executePendingTransactions();
        View view = activity.getFragmentManager().findFragmentByTag(WeatherDialogFragment.TAG).getView();
        idleUntil(() -> view.findViewById(R.id.weather_content).getVisibility() == View.VISIBLE);
        return view;
    }

    /** Current temperature and unit, then the first day's high and low. */
    private static String temperatures(View weather) {
        View day = ((ViewGroup) weather.findViewById(R.id.weather_layoutdays)).getChildAt(0);
        return text(weather, R.id.weather_currenttemptext) + " " + text(weather, R.id.weather_currenttempunit) + " "
                + text(day, R.id.weatherforecastitem_high) + " " + text(day, R.id.weatherforecastitem_low);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int iconOf(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static String stub(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/ice-server/data/feeds/" + path)), "UTF-8");
    }

    private static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
