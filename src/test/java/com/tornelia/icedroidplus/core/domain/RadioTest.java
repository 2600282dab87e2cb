/*
 * Parses the radio feed file that the stub server serves and checks that Radio.parseJson returns
 * genres and countries sorted by label, each with its stations. A feed whose radio object is empty
 * gives a Radio with null genres rather than throwing.
 */
package com.tornelia.icedroidplus.core.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    @Test
    public void theStubFeedGivesListsSortedByLabelWithoutWrappers() throws Exception {
        // The relative path resolves against the working directory, so the tests must run from the
        // folder that holds stubs.
        Radio radio = Radio.parseJson(new String(Files.readAllBytes(Paths.get("stubs/ice-server/data/feeds/radio/radio.json")), "UTF-8"));

        assertEquals(Arrays.asList("Chill Out", "Classical", "Jazz", "News"), Arrays.asList(
                radio.genres.get(0).genre, radio.genres.get(1).genre, radio.genres.get(2).genre, radio.genres.get(3).genre));
        assertEquals(Arrays.asList("Canada", "France", "Germany", "United States"), Arrays.asList(
                radio.countries.get(0).country, radio.countries.get(1).country, radio.countries.get(2).country, radio.countries.get(3).country));
        // After sorting, index 2 is Jazz, so this is the first Jazz station.
        RadioStation first = radio.genres.get(2).stations.get(0);
        assertEquals("Blue Note Hour", first.name);
        assertEquals("http://127.0.0.1:8642/streams/blue_note_hour.mp3", first.link);
    }

    @Test
    public void aBrokenFeedGivesAnEmptyRadio() {
        assertNull(Radio.parseJson("{\"radio\": {}}").genres);
    }
}
