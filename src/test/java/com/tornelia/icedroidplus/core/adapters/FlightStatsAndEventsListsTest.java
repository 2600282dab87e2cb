/*
 * Builds flight, airline, airport, time-range and event adapters in the launcher activity, shows
 * each in a tall ListView and turns its child rows into strings. A row is joined from its visible
 * TextViews, and a flight row also gets the name of its status dot's colour, so one list of
 * strings checks grouping, order, texts and status together. Flights and events come from small
 * builders with a fixed route, date and times.
 */
package com.tornelia.icedroidplus.core.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelia.icedroidplus.StubServer;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.AirportInfo;
import com.tornelia.icedroidplus.core.domain.AirportList;
import com.tornelia.icedroidplus.core.domain.CompanyInfo;
import com.tornelia.icedroidplus.core.domain.EventInfo;
import com.tornelia.icedroidplus.core.domain.FlightHistoryAirlineInfo;
import com.tornelia.icedroidplus.core.domain.FlightHistoryInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The flight stats and events lists, shown in the launcher activity with the stub server's labels. */
@RunWith(RobolectricTestRunner.class)
public class FlightStatsAndEventsListsTest {

    @Rule
    public final StubServer stub = new StubServer();
    private Activity activity;

    @Before
    public void startWithStubDescriptions() {
        // Runs before every test, so each adapter gets a launched activity whose descriptions came
        // from the stub server.
        activity = stub.startDashboard();
    }

    @Test
    public void departuresAreGroupedByAirlineInTimeOrder() {
        // Airlines come out of order and each has flights out of time order, so the expected rows
        // prove both sorts.
        List<FlightHistoryInfo> flights = Arrays.asList(
                flight("Zeta Air", "1", "10:00:00 AM", "10:00:00 AM", "Scheduled"),
                flight("Alpha Air", "2", "3:00:00 PM", "3:20:00 PM", "Active"),
                flight("Zeta Air", "2", "11:00:00 AM", "11:30:00 AM", "Cancelled"),
                flight("Alpha Air", "1", "9:00:00 AM", "9:00:00 AM", "Landed"),
                flight("Alpha Air", "3", "8:00:00 AM", null, "Scheduled"));
        // Alpha X 2 is Active but shows 3:20 PM against 3:00 PM scheduled, hence 20 minutes late
        // and Delayed in red; Alpha X 3 has no estimate, so it shows the scheduled 8:00 AM as
        // Unknown in gray; Zeta X 2 is Cancelled in red with no lateness text although it runs 30
        // minutes behind.
        assertEquals(Arrays.asList("Alpha Air",
                "X 3, Denver, CO - DEN, 8:00 AM, Unknown, gray",
                "X 1, Denver, CO - DEN, 9:00 AM, Landed, blue",
                "X 2, Denver, CO - DEN, 3:20 PM, (20 minutes late), Delayed, red",
                "Zeta Air",
                "X 1, Denver, CO - DEN, 10:00 AM, On time, green",
                "X 2, Denver, CO - DEN, 11:30 AM, Cancelled, red"),
                rows(show(new FlightHistoryInfoAdapter(activity, flights, "All", true))));

        // Filtering on Zeta Air leaves its header plus its two flights, so the count is 3.
        assertEquals(3, new FlightHistoryInfoAdapter(activity, flights, "Zeta Air", true).getCount());
        // With false the row names the origin, Chicago, IL - ORD, instead of the destination;
        // get(1) skips the airline header.
        assertEquals("X 1, Chicago, IL - ORD, 10:00 AM, On time, green",
                rows(show(new FlightHistoryInfoAdapter(activity, flights.subList(0, 1), "All", false))).get(1));
    }

    @Test
    public void flightsWithAndWithoutAnEstimateSortByTheTimeShown() {
        // X 1 is scheduled first but shows its 9:10 AM estimate, while X 2 has no estimate and
        // shows 9:05 AM, so X 2 sorts first.
        List<FlightHistoryInfo> flights = Arrays.asList(flight("A", "1", "9:00:00 AM", "9:10:00 AM", "Active"), flight("A", "2", "9:05:00 AM", null, "Active"));
        assertEquals(Arrays.asList("A", "X 2, Denver, CO - DEN, 9:05 AM, Unknown, gray", "X 1, Denver, CO - DEN, 9:10 AM, On time, green"),
                rows(show(new FlightHistoryInfoAdapter(activity, flights, "All", true))));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletsShowTheAirportName() {
        // On a sw600dp screen the location adds the airport name, with the code in parentheses.
        assertEquals("X 1, Denver, CO - Denver Intl (DEN), 9:00 AM, Landed, blue",
                flightRow(flight("A", "1", "9:00:00 AM", "9:00:00 AM", "Landed")));
    }

    @Test
    public void statusRules() {
        // 14 min 59 s behind still counts as on time, and the shown time drops the seconds.
        assertEquals("X 1, Denver, CO - DEN, 9:14 AM, On time, green", flightRow(flight("A", "1", "9:00:00 AM", "9:14:59 AM", "Active")));
        // Exactly 15 minutes behind turns an Active flight Delayed and adds the lateness text.
        assertEquals("X 1, Denver, CO - DEN, 9:15 AM, (15 minutes late), Delayed, red", flightRow(flight("A", "1", "9:00:00 AM", "9:15:00 AM", "Active")));
        // An early estimate is on time with no lateness text.
        assertEquals("X 1, Denver, CO - DEN, 8:40 AM, On time, green", flightRow(flight("A", "1", "9:00:00 AM", "8:40:00 AM", "Active")));
        // Landed keeps its own label and blue dot, yet the 40 minute lateness still shows.
        assertEquals("X 1, Denver, CO - DEN, 9:40 AM, (40 minutes late), Landed, blue", flightRow(flight("A", "1", "9:00:00 AM", "9:40:00 AM", "Landed")));
        FlightHistoryInfo unscheduled = flight("A", "1", "9:00:00 AM", "9:40:00 AM", "Active");
        // Only the scheduled runway departure gets the date flight uses for no estimate, and that
        // alone makes the row Unknown in gray despite a real estimate.
        unscheduled.scheduledRunwayDepartureDate = "1/1/0001 12:00:00 AM";
        assertEquals("X 1, Denver, CO - DEN, 9:40 AM, Unknown, gray", flightRow(unscheduled));
    }

    @Test
    public void pickersListAirlinesAirportsAndTimeRanges() {
        List<FlightHistoryInfo> flights = Arrays.asList(flight("beta air", "1", "9:00:00 AM", null, ""), flight("Alpha Air", "1", "9:00:00 AM", null, ""));
        // The picker merges the given names with the flights' airlines and puts All first; the
        // selection BETA AIR matches beta air regardless of case.
        AirlineInfoAdapter airlines = new AirlineInfoAdapter(activity, new ArrayList<>(Arrays.asList("Zeta Air")), flights, "BETA AIR");
        ListView list = show(airlines);
        // setItemChecked only takes effect in a choice mode, and the idle lays the rows out again
        // with the check applied.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(airlines.getSelectedPosition(), true);
        shadowOf(Looper.getMainLooper()).idle();
        // Sorting ignores case, so beta air lands between Alpha Air and Zeta Air and is checked at
        // child 2.
        assertEquals(Arrays.asList("All", "Alpha Air", "beta air", "Zeta Air"), rows(list));
        assertTrue(((CheckedTextView) list.getChildAt(2)).isChecked());

        AirportList airports = new AirportList();
        airports.airportInfoList = Arrays.asList(airport("ORD", "O'Hare", "Chicago", "IL"), airport("DEN", "Denver Intl", "Denver", "CO"));
        // Airports keep their given order, and the selected airport carries only its code, so
        // position 1 shows the match is made on code alone.
        AirportListAdapter airportAdapter = new AirportListAdapter(activity, airports, airport("DEN", null, null, null));
        assertEquals(Arrays.asList("ORD - O'Hare", "DEN - Denver Intl"), rows(show(airportAdapter)));
        assertEquals(1, airportAdapter.getSelectedPosition());

        // Six fixed 4-hour ranges cover the day from midnight, and the given range selects index
        // 1.
        TimeRangeAdapter ranges = new TimeRangeAdapter(activity, "4:00 AM - 8:00 AM");
        assertEquals(Arrays.asList("12:00 AM - 4:00 AM", "4:00 AM - 8:00 AM", "8:00 AM - 12:00 PM",
                "12:00 PM - 4:00 PM", "4:00 PM - 8:00 PM", "8:00 PM - 12:00 AM"), rows(show(ranges)));
        assertEquals(1, ranges.getSelectedPosition());
    }

    @Test
    public void airlineNamesAreSortedAndSelectedWithoutAFlightHistory() {
        // With null flights only the given names are listed, sorted, after All; beta air matches
        // Beta Air at position 1.
        AirlineInfoAdapter airlines = new AirlineInfoAdapter(activity, Arrays.asList("Zeta Air", "Beta Air"), null, "beta air");
        assertEquals(Arrays.asList("All", "Beta Air", "Zeta Air"), rows(show(airlines)));
        assertEquals(1, airlines.getSelectedPosition());
    }

    @Test
    public void eventsKeepConsortiumCompaniesWithHeadersAndOrderByTimeNameLocation() {
        // Other is not among the companies passed in, so its Tour event is dropped.
        List<EventInfo> events = Arrays.asList(
                event("Spa", "Yoga", "30", "Garden"), event("Other", "Tour", "00", "Lobby"),
                event("Spa", "aqua", "30", "Pool"), event("Bar", "Quiz", "00", "Bar"),
                event("Spa", "Aqua", "30", "Beach"), event("Spa", "Massage", "5", "Room 1"));
        CompanyInfo bar = new CompanyInfo();
        bar.companyName = "Bar";
        CompanyInfo spa = new CompanyInfo();
        spa.companyName = "Spa";
        // Each kept company gets a header row. Within Spa, Massage with minute 5 is 9:05 AM and
        // comes first; the three 9:30 events then sort by name ignoring case, so Yoga follows both
        // Aquas, and Aqua at Beach precedes aqua at Pool by location.
        assertEquals(Arrays.asList("Bar", "Quiz, 9:00 AM - 11:00 AM, Bar", "Spa",
                "Massage, 9:05 AM - 11:00 AM, Room 1", "Aqua, 9:30 AM - 11:00 AM, Beach",
                "aqua, 9:30 AM - 11:00 AM, Pool", "Yoga, 9:30 AM - 11:00 AM, Garden"),
                rows(show(new EventInfoAdapter(activity, events, Arrays.asList(bar, spa)))));
    }

    private String flightRow(FlightHistoryInfo flight) {
        return rows(show(new FlightHistoryInfoAdapter(activity, Arrays.asList(flight), "All", true))).get(1);
    }

    private ListView show(ListAdapter adapter) {
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        // A fixed 5000 px height makes the ListView create a child for every row, since it only
        // builds the children that fit; the idle runs that layout.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5000));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Each row's visible texts joined with ", ", then a flight's status dot colour. */
    private List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Plain TextView children are headers or picker rows, event rows are recognised by
            // their event id, and everything else is read as a flight row.
            if (row instanceof TextView) {
                rows.add(((TextView) row).getText().toString());
            } else if (row.findViewById(R.id.dailyeventsitem_event) != null) {
                rows.add(join(row, R.id.dailyeventsitem_event, R.id.dailyeventsitem_time, R.id.dailyeventsitem_location));
            } else {
                rows.add(join(row, R.id.flightstatdetail_flightnumber, R.id.flightstatdetail_location, R.id.flightstatdetail_time,
                        R.id.flightstatdetail_timedelay, R.id.flightstatdetail_status) + ", " + dot(row));
            }
        }
        return rows;
    }

    private static String join(View row, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            TextView text = row.findViewById(id);
            // Only VISIBLE fields are joined, so a hidden lateness field simply drops out of the
            // row string.
            if (text.getVisibility() == View.VISIBLE) texts.add(text.getText().toString());
        }
        return String.join(", ", texts);
    }

    private String dot(View row) {
        // The status indicator's background must be a GradientDrawable; its default colour is
        // matched against the four status colours.
        int colour = ((GradientDrawable) row.findViewById(R.id.flightstatdetail_statusindicator).getBackground()).getColor().getDefaultColor();
        int[] ids = {R.color.ice_status_blue, R.color.ice_status_gray, R.color.ice_status_green, R.color.ice_status_red};
        String[] names = {"blue", "gray", "green", "red"};
        for (int i = 0; i < ids.length; i++) {
            if (colour == activity.getColor(ids[i])) return names[i];
        }
        // An unmatched colour comes back as hex, so a failing assertion shows the actual value.
        return Integer.toHexString(colour);
    }

    /** Flight X n of the airline, from Chicago to Denver on 6/3/2024; times "h:mm:ss a", estimated null for none. */
    private static FlightHistoryInfo flight(String airline, String number, String scheduled, String estimated, String status) {
        FlightHistoryInfo f = new FlightHistoryInfo();
        f.airlineinfo = new FlightHistoryAirlineInfo();
        f.airlineinfo.name = airline;
        f.airlineinfo.airlineCode = "X";
        f.flightNumber = number;
        f.status = status;
        f.origininfo = airport("ORD", "O'Hare", "Chicago", "IL");
        f.destinationinfo = airport("DEN", "Denver Intl", "Denver", "CO");
        // All published and scheduled dates share one time, so which of them the adapter reads
        // cannot change a row unless a test overrides one.
        f.publishedDepartureDate = f.scheduledRunwayDepartureDate = f.publishedArrivalDate = f.scheduledRunwayArrivalDate = "6/3/2024 " + scheduled;
        // A null estimate becomes 1/1/0001 12:00:00 AM in both estimated dates, which the rows
        // show as Unknown.
        f.estimatedRunwayDepartureDate = f.estimatedRunwayArrivalDate = estimated == null ? "1/1/0001 12:00:00 AM" : "6/3/2024 " + estimated;
        return f;
    }

    private static AirportInfo airport(String code, String name, String city, String state) {
        AirportInfo a = new AirportInfo();
        a.airportCode = code;
        a.name = name;
        a.city = city;
        a.state = state;
        return a;
    }

    /** An event from 9:minute AM to 11:00 AM. */
    private static EventInfo event(String company, String name, String minute, String location) {
        EventInfo e = new EventInfo();
        e.company = company;
        e.eventFunction = name;
        e.startHour = "9";
        // The minute stays the string given, so 5 checks that a single digit is shown as 9:05.
        e.startMinute = minute;
        e.startAMPM = "AM";
        e.endHour = "11";
        e.endMinute = "00";
        e.endAMPM = "AM";
        e.eventLocation = location;
        return e;
    }
}
