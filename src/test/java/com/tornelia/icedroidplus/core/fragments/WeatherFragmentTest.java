/*
 * Checks the weather view on the dashboard and in WeatherDialogFragment, fed by the weather feed
 * that StubServer serves. The weather method answers the feed path with a given body, or with null
 * to leave it without data, and must be called before the dashboard starts so the load sees it.
 * Both startDashboard and showDialog return the fragment's root view, and tests wait until
 * weather_content or weather_nodata becomes visible before reading any labels. The dialog's C and
 * F buttons convert the shown temperatures, and temperatures joins the current value, the unit and
 * the first day's high and low into one string for comparison.
 */
package com.tornelia.icedroidplus.core.fragments;

import static com.tornelia.icedroidplus.StubServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornelia.icedroidplus.StubServer;
import com.tornelia.icedroidplus.activities.IceLauncherActivity;
import com.tornelia.icedroidplus.core.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeatherFragmentTest {
    @Rule
    public final StubServer stub = new StubServer();

    private void weather(String json) {
        stub.answer("/feeds/weather/weather.json", json);
    }

    @Test
    public void dashboardShowsTheCurrentWeatherAndFourDays() {
        // Uses the stub's default feed, which the assertions expect to give 21 °C, sunny, and four
        // days.
        View weather = startDashboard();
        idleUntil(() -> weather.findViewById(R.id.weather_content).getVisibility() == View.VISIBLE);

        assertEquals("21", text(weather, R.id.weather_currenttemptext));
        assertEquals("°C", text(weather, R.id.weather_currenttempunit));
        assertEquals(R.drawable.weather_sunny, iconOf(weather.findViewById(R.id.weather_currenticon)));
        ViewGroup days = weather.findViewById(R.id.weather_layoutdays);
        assertEquals(4, days.getChildCount());
        // The third day's high, low, city and rain icon show that each forecast row is built from
        // its own entry.
        assertEquals("16º", text(days.getChildAt(2), R.id.weatherforecastitem_high));
        assertEquals("10º", text(days.getChildAt(2), R.id.weatherforecastitem_low));
        assertEquals("Harbour City", text(days.getChildAt(2), R.id.weatherforecastitem_city));
        assertEquals(R.drawable.weather_rain, iconOf(days.getChildAt(2).findViewById(R.id.weatherforecastitem_image)));
        assertEquals(View.GONE, weather.findViewById(R.id.weather_nodata).getVisibility());
    }

    @Test
    public void dialogsUnitButtonsConvertBothWays() {
        // Storm is expected to fall back to the weather_unknown icon.
        weather("{\"Scale\":\"C\",\"CurrentT\":\"20\",\"CurrentCondition\":\"Storm\",\"Dayweathers\":[{\"weatherType\":\"Rain\",\"MaxT\":\"30\",\"MinT\":\"-5\",\"Location\":\"X\"}]}");
        View dialog = showDialog();
        assertEquals(R.drawable.weather_unknown, iconOf(dialog.findViewById(R.id.weather_currenticon)));
        assertEquals("20 °C 30º -5º", temperatures(dialog));

        dialog.findViewById(R.id.weatherdialog_f).performClick();
        // Celsius to Fahrenheit is C times 9/5 plus 32: 20 gives 68, 30 gives 86 and -5 gives 23.
        assertEquals("68 °F 86º 23º", temperatures(dialog));
        dialog.findViewById(R.id.weatherdialog_c).performClick();
        // Switching back restores the exact Celsius values, so nothing is lost in the round trip.
        assertEquals("20 °C 30º -5º", temperatures(dialog));
    }

    @Test
    public void fahrenheitFeedShowsInFahrenheitAndConvertsToCelsius() {
        weather("{\"Scale\":\"F\",\"CurrentT\":\"68\",\"CurrentCondition\":\"Cloudy\",\"Dayweathers\":[{\"weatherType\":\"Cloudy\",\"MaxT\":\"86\",\"MinT\":\"23\",\"Location\":\"X\"}]}");
        View dialog = showDialog();
        // A feed on the F scale is shown as given before any conversion.
        assertEquals("68 °F 86º 23º", temperatures(dialog));

        dialog.findViewById(R.id.weatherdialog_c).performClick();
        // Back from Fahrenheit, (68 - 32) times 5/9 is 20, 86 gives 30 and 23 gives -5.
        assertEquals("20 °C 30º -5º", temperatures(dialog));
    }

    @Test
    public void missingFeedShowsTheNoDataText() {
        weather(null);
        View weather = startDashboard();
        idleUntil(() -> weather.findViewById(R.id.weather_nodata).getVisibility() == View.VISIBLE);

        // With no data, the content and the spinner are both hidden and only the message shows.
        assertEquals("Weather is not available right now.", text(weather, R.id.weather_nodata));
        assertEquals(View.GONE, weather.findViewById(R.id.weather_content).getVisibility());
        assertEquals(View.GONE, weather.findViewById(R.id.weather_progress).getVisibility());
    }

    @Test
    public void aRotationWithTheDialogShownShowsItAgain() {
        ActivityController<IceLauncherActivity> rotated = Robolectric.buildActivity(IceLauncherActivity.class).setup();
        new WeatherDialogFragment().show(rotated.get().getFragmentManager(), WeatherDialogFragment.TAG);
        rotated.get().getFragmentManager().executePendingTransactions();
        // recreate rebuilds the activity as a rotation would; the dialog is looked up again by tag
        // in the new fragment manager and must load its data again.
        rotated.recreate();

        View view = rotated.get().getFragmentManager().findFragmentByTag(WeatherDialogFragment.TAG).getView();
        idleUntil(() -> view.findViewById(R.id.weather_content).getVisibility() == View.VISIBLE);
        assertEquals("21", text(view, R.id.weather_currenttemptext));
    }

    private View startDashboard() {
        // The weather fragment is found by its container id in the dashboard layout.
        return stub.startDashboard().getFragmentManager().findFragmentById(R.id.dashboard_weather).getView();
    }

    /** The shown WeatherDialogFragment's view, once its WeatherFragment's data has loaded. */
    private View showDialog() {
        Activity activity = stub.startDashboard();
        new WeatherDialogFragment().show(activity.getFragmentManager(), WeatherDialogFragment.TAG);
        // Executing pending transactions makes the fragment's view available at once.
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
        // Compares drawables by the resource id Robolectric records when they are created.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
