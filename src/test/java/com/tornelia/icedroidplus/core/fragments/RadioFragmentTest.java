/*
 * Drives the dashboard's radio through its station picker dialog, with the StubServer rule
 * supplying feeds and registered streams. The tests check both the dashboard labels and the
 * playing flag of IceRadioManager. Each test starts at openPicker, which clicks play while no
 * station is chosen and waits until the picker fragment exists and its station list has an
 * adapter; pickStation then clicks a row and waits for playback. The picker is found by its
 * fragment tag, so that string must match the tag the dialog is shown with. IceRadioManager is
 * reached through getInstance, so its playing state is shared by every test in the run.
 */
package com.tornelia.icedroidplus.core.fragments;

import static com.tornelia.icedroidplus.StubServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelia.icedroidplus.IceStartRunner;
import com.tornelia.icedroidplus.StubServer;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.utility.IceRadioManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * From the start: the dashboard's radio and its station picker against the stub server's data
 * (served by a mockwebserver), with the stub's streams registered with Robolectric's media player.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioFragmentTest {
    @Rule
    public final StubServer stub = new StubServer();
    private Activity activity;

    @Before
    public void start() throws Exception {
        // Streams are registered before the dashboard starts so the media player can prepare them
        // once a station is picked.
        IceStartRunner.registerStubStreams();
        activity = stub.startDashboard();
    }

    @Test
    public void playWithNoStationOpensThePickerAndPickingAStationPlaysIt() {
        View dialog = openPicker();
        pickStation(dialog, 0);

        // Picking row 0 under the default genre filter sets the dashboard's genre label to the
        // filter value and its name label to the station.
        assertEquals("Chill Out", text(R.id.radiofragment_genre));
        assertEquals("Ambient Waves", text(R.id.radiofragment_stationname));
        assertEquals("Ambient Waves", ((TextView) dialog.findViewById(R.id.radiostationfragment_stationname)).getText().toString());
        assertTrue(IceRadioManager.getInstance().isPlaying());

        // Once a station is set, play acts as a toggle: the first click stops and the second
        // resumes, and each click is awaited on the manager's flag.
        activity.findViewById(R.id.radiofragment_play).performClick();
        idleUntil(() -> !IceRadioManager.getInstance().isPlaying());
        activity.findViewById(R.id.radiofragment_play).performClick();
        idleUntil(() -> IceRadioManager.getInstance().isPlaying());
        assertTrue(IceRadioManager.getInstance().isPlaying());
    }

    @Test
    public void aStationThatCannotBePreparedShowsItsName() {
        // Registering an IOException for one stream's data source makes preparing it fail, and the
        // test expects a toast that names the station at row 1.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:8642/streams/sunset_beats.mp3"), new IOException("unreachable"));
        View dialog = openPicker();
        ((ListView) dialog.findViewById(R.id.radiostationfragment_stations)).performItemClick(null, 1, 1);
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("The station Sunset Beats is not available right now.", ShadowToast.getTextOfLatestToast());
        assertFalse(IceRadioManager.getInstance().isPlaying());
    }

    @Test
    public void theSleepTimerShowsTheMinutesLeftOnTheDashboardUntilTurnedOff() {
        View dialog = openPicker();
        assertEquals("Off", text(R.id.radiofragment_timerremainingminutes));

        dialog.findViewById(R.id.radiostationfragment_timer30).performClick();
        // Ninety seconds into a 30-minute timer, 28.5 minutes remain and the label is expected to
        // read 29, so partial minutes are not cut down to 28.
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        assertEquals("29", text(R.id.radiofragment_timerremainingminutes));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.radiofragment_timerminuteslabel).getVisibility());

        // Turning the timer off resets the label to Off and hides the minutes label once the
        // queued work has run.
        dialog.findViewById(R.id.radiostationfragment_timeroff).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Off", text(R.id.radiofragment_timerremainingminutes));
        assertEquals(View.GONE, activity.findViewById(R.id.radiofragment_timerminuteslabel).getVisibility());
    }

    @Test
    public void switchingToCountriesThenPickingAStationPlaysIt() {
        View dialog = openPicker();
        dialog.findViewById(R.id.radiostationfragment_locationfilter).performClick();
        ListView filters = dialog.findViewById(R.id.radiostationfragment_filters);
        // After switching to the location filter, the filter list's first entry is a country, and
        // the genre label then shows that country rather than a genre.
        assertEquals("Canada", ((TextView) filters.getAdapter().getView(0, null, filters)).getText().toString());
        pickStation(dialog, 2);

        assertEquals("Canada", text(R.id.radiofragment_genre));
        assertEquals("World News Now", text(R.id.radiofragment_stationname));
        assertEquals("Canada", ((TextView) dialog.findViewById(R.id.radiostationfragment_filter)).getText().toString());
    }

    @Test
    public void reopenedOfflineThePickerKeepsItsFiltersAndPlaysAStationTappedAtOnce() {
        // Closing the picker first means the second open must reuse the data loaded by the first.
        openPicker().findViewById(R.id.radiostationfragment_close).performClick();
        ShadowLooper.idleMainLooper();
        // A null answer leaves the radio feed without data for the reopen, yet both filters stay
        // enabled and row 0 still plays.
        stub.answer("/feeds/radio/radio.json", null);
        View dialog = openPicker();

        assertTrue(dialog.findViewById(R.id.radiostationfragment_genrefilter).isEnabled());
        assertTrue(dialog.findViewById(R.id.radiostationfragment_locationfilter).isEnabled());
        pickStation(dialog, 0);
        assertEquals("Chill Out", text(R.id.radiofragment_genre));
    }

    private View openPicker() {
        activity.findViewById(R.id.radiofragment_play).performClick();
        // Waiting for the adapter, not just the view, keeps pickStation from clicking a list that
        // has no rows yet.
        idleUntil(() -> picker() != null && picker().getView() != null
                && ((ListView) picker().getView().findViewById(R.id.radiostationfragment_stations)).getAdapter() != null);
        return picker().getView();
    }

    private RadioStationDialogFragment picker() {
        return (RadioStationDialogFragment) activity.getFragmentManager().findFragmentByTag("RadioStationDialogFragment");
    }

    private void pickStation(View dialog, int position) {
        ((ListView) dialog.findViewById(R.id.radiostationfragment_stations)).performItemClick(null, position, position);
        idleUntil(() -> IceRadioManager.getInstance().isPlaying());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
