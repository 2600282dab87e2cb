/*
 * Exercises IceRadioManager's start, pause and resume, failure and sleep-timer paths on
 * Robolectric's ShadowMediaPlayer. Each test clears the singleton, registers listeners that append
 * to one events list, and compares that list with the expected sequence of callbacks. Idling the
 * main looper is what delivers the player's prepared callback, so isPlaying is only expected to be
 * true after an idle.
 */
package com.tornelia.icedroidplus.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tornelia.icedroidplus.core.domain.RadioStation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Robolectric's media player stands in for the device's: each station's stream is registered with
 * it, and its prepared callback arrives on the main looper, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class IceRadioManagerTest {
    private final List<String> events = new ArrayList<>();
    private IceRadioManager radio;

    @Before
    public void setUp() {
        // Clears the shared instance before getInstance, so listeners and a current station left
        // by an earlier test are not reused.
        IceRadioManager.instance = null;
        radio = IceRadioManager.getInstance();
        radio.setOnRadioStartListener(() -> events.add("start"));
        radio.setOnRadioPauseListener(() -> events.add("pause"));
        radio.setOnPlaybackFailedListener(() -> events.add("failed"));
        radio.setOnSleepListener(() -> events.add("sleep"));
    }

    private static RadioStation station(String name) {
        RadioStation station = new RadioStation();
        station.name = name;
        station.link = "http://127.0.0.1:8642/streams/" + name + ".mp3";
        station.format = "mp3";
        // Registers the link with the shadow player as a 24 h stream (24 × 3,600,000 = 86,400,000
        // ms) with no preparation delay, so it never ends within the 31 simulated minutes of the
        // sleep test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(station.link), new ShadowMediaPlayer.MediaInfo(24 * 3600000, 0));
        return station;
    }

    @Test
    public void playsPausesAndResumesAStation() {
        RadioStation jazz = station("jazz");

        assertTrue(radio.startRadio(jazz));
        ShadowLooper.idleMainLooper();
        assertTrue(radio.isPlaying());
        // Pausing is expected to take effect with no idle, while the resume is only checked after
        // the idle below; the events must then read start, pause, start.
        radio.playOrPauseRadio();
        assertFalse(radio.isPlaying());
        radio.playOrPauseRadio();
        ShadowLooper.idleMainLooper();

        assertTrue(radio.isPlaying());
        assertEquals(jazz, radio.currentStation);
        assertEquals(Arrays.asList("start", "pause", "start"), events);
    }

    @Test
    public void aStationThatFailsToPrepareNotifiesTheFailure() {
        RadioStation gone = station("gone");
        // The shadow player throws this IOException when that link is set as the data source, so
        // startRadio must return false, keep no current station and fire only the failure
        // listener.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone.link), new IOException("stream unreachable"));

        assertFalse(radio.startRadio(gone));
        assertFalse(radio.isPlaying());
        assertNull(radio.currentStation);
        assertEquals(Arrays.asList("failed"), events);
    }

    @Test
    public void theSleepTimerClosesPlaybackAndNotifies() {
        radio.startRadio(station("night"));
        // With argument 1 the test expects playback to outlast 29 simulated minutes and to be
        // closed by 31; idling the first stretch also delivers the prepared callback the start is
        // waiting on.
        radio.initiateSleepTimer(1);
        ShadowLooper.idleMainLooper(29, TimeUnit.MINUTES);
        assertTrue(radio.isPlaying());

        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);

        assertFalse(radio.isInitialized());
        assertFalse(radio.isSleepTimerRunning());
        assertEquals(Arrays.asList("start", "sleep"), events);
    }
}
