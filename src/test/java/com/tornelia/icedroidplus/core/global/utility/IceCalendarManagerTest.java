/*
 * Checks that IceCalendarManager and Utility.parseDateTime use the zone set on the shared
 * HotelInformation instance, through its timeZone or timeZoneOffset field. It also checks that the
 * hotel's English AM/PM text is read on a device in another locale. Because the hotel and the
 * default locale are global, tearDown clears both zone fields and restores the locale.
 */
package com.tornelia.icedroidplus.core.global.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tornelia.icedroidplus.core.domain.HotelInformation;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IceCalendarManagerTest {
    private final HotelInformation hotel = HotelInformation.getInstance();
    private final Locale deviceLocale = Locale.getDefault();
    /**
     * A fixed instant makes zone offsets checkable: at UTC+9 it prints as 21:00 in Tokyo, and
     * under GMT-05:00 it prints as 07:00.
     */
    private final DateTime noonUtc = new DateTime(2024, 6, 1, 12, 0, DateTimeZone.UTC);

    @After
    public void tearDown() {
        hotel.timeZone = null;
        hotel.timeZoneOffset = null;
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void instancesAndPrintingFollowTheHotelsTimeZoneOrOffset() {
        hotel.timeZone = "Asia/Tokyo";
        assertEquals(DateTimeZone.forID("Asia/Tokyo"), IceCalendarManager.getInstance().getZone());
        assertEquals(0, IceCalendarManager.getInstance().getSecondOfMinute());
        assertEquals("21:00", IceCalendarManager.printDateTimeForDisplay(noonUtc, "HH:mm"));

        // Cleared so that only the offset field sets the zone.
        hotel.timeZone = null;
        hotel.timeZoneOffset = "GMT-05:00";
        assertEquals(-5 * 3600000, IceCalendarManager.getInstance().getZone().getOffset(noonUtc));
        assertEquals("07:00", IceCalendarManager.printDateTimeForDisplay(noonUtc, "HH:mm"));
    }

    @Test
    public void parseDateTimeReadsDateMillisAndFallsBackToNow() {
        hotel.timeZone = "Europe/Paris";
        DateTime parsed = Utility.parseDateTime("/Date(1500000000000)/");
        assertEquals(1500000000000L, parsed.getMillis());
        assertEquals(DateTimeZone.forID("Europe/Paris"), parsed.getZone());

        // Unparsable text falls back to the current time, and two minutes of slack allow for run
        // time.
        long drift = Utility.parseDateTime("not a date").getMillis() - System.currentTimeMillis();
        assertTrue(Math.abs(drift) < 120000);
    }

    @Test
    public void anOffsetThatTheDateLibraryDoesNotKnowFallsBackToUtc() {
        hotel.timeZoneOffset = "UTC+3";
        // An offset string the zone library rejects leaves a zero offset, that is UTC.
        assertEquals(0, IceCalendarManager.getInstance().getZone().getOffset(noonUtc));
    }

    @Test
    public void theHotelsEnglishAmPmMarkersAreReadOnADeviceInAnotherLocale() {
        Locale.setDefault(Locale.JAPAN);
        assertEquals("午後", IceCalendarManager.printAmPmForDisplay("PM"));
        // The English marker is read whatever the default locale is, and the time prints in
        // 24-hour form for Japan.
        assertEquals("21:05", IceCalendarManager.printTimeWithLocale("9:05 PM"));
    }
}
