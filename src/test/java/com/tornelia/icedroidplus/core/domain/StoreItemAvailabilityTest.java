/*
 * Checks that reservation availability JSON parses into StoreItemAvailability and that an item
 * survives a round trip through a Parcel. Times use the /Date(ms)/ form and come back as DateTimes
 * with the same millisecond value. The second test covers an item without a ReservationTime, whose
 * null must survive writeToParcel and CREATOR.
 */
package com.tornelia.icedroidplus.core.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreItemAvailabilityTest {

    @Test
    public void readsAListAndAnItemSurvivesAParcel() {
        // The JSON is written with single quotes and turned into double quotes before parsing. The
        // second entry's null AvailableDateTimes must stay null.
        List<StoreItemAvailability> list = StoreItemAvailability.parseJsonList(("["
                + "{'Success':true,'ReservationId':'R7','Status':'Confirmed','Message':'Table for two',"
                + "'ReservationTime':'/Date(1700000000000)/','AvailableDateTimes':[{'time':'/Date(1700003600000)/'}]},"
                + "{'Success':false,'ReservationId':'','Status':'Full','Message':'No tables',"
                + "'ReservationTime':'/Date(1700000000000)/','AvailableDateTimes':null}]").replace('\'', '"'));

        assertEquals(2, list.size());
        assertFalse(list.get(1).success);
        assertNull(list.get(1).availableTimes);
        StoreItemAvailability item = list.get(0);
        assertEquals(1700003600000L, item.availableTimes.get(0).getMillis());

        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Reading must start where writing began, so the position is rewound to 0 before CREATOR
        // reads.
        parcel.setDataPosition(0);
        StoreItemAvailability copy = StoreItemAvailability.CREATOR.createFromParcel(parcel);

        assertTrue(copy.success);
        assertEquals("R7", copy.reservationId);
        assertEquals("Confirmed", copy.status);
        assertEquals("Table for two", copy.message);
        assertEquals(1700000000000L, copy.reservationTime.getMillis());
        // Compared as lists, so the times must match one by one and in order.
        assertEquals(item.availableTimes, copy.availableTimes);
    }

    @Test
    public void anItemParsedWithoutAReservationTimeSurvivesAParcel() {
        // Only Success and Message are given, so reservationTime is already null before writing.
        StoreItemAvailability item = StoreItemAvailability.parseJson("{\"Success\":false,\"Message\":\"No tables\"}");
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertNull(StoreItemAvailability.CREATOR.createFromParcel(parcel).reservationTime);
    }
}
