package com.tornelia.icedroidplus.core.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelia.icedroidplus.activities.IceLauncherActivity;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.AirportInfo;
import com.tornelia.icedroidplus.core.domain.AirportList;
import com.tornelia.icedroidplus.core.domain.CompanyInfo;
import com.tornelia.icedroidplus.core.domain.EventInfo;
import com.tornelia.icedroidplus.core.domain.FlightHistoryAirlineInfo;
import com.tornelia.icedroidplus.core.domain.FlightHistoryInfo;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The flight stats and events lists, shown in the launcher activity with the stub server's labels. */
@RunWith(RobolectricTestRunner.class)
public class FlightStatsAndEventsListsTest {

    private static final String NONE = "1/1/0001 12:00:00 AM";
    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void startWithStubDescriptions() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/ice-server/data/feeds/descriptions/1.json")), "UTF-8");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(json);
            }
        });
        GlobalSettings.getInstance().feedsUrl = server.url("/feeds/").toString();
        activity = Robolectric.buildActivity(IceLauncherActivity.class).setup().visible().get();
        for (int i = 0; i < 200 && activity.findViewById(R.id.dashboard_title) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void departuresAreGroupedByAirlineWithStatusesAndDestinations() {
        List<FlightHistoryInfo> flights = Arrays.asList(
                flight("Zeta Air", "ZA", "1", "10:00:00 AM", "10:00:00 AM", "Scheduled"),
                flight("Alpha Air", "AA", "2", "3:00:00 PM", "3:20:00 PM", "Active"),
                flight("Zeta Air", "ZA", "2", "11:00:00 AM", "11:30:00 AM", "Cancelled"),
                flight("Alpha Air", "AA", "1", "9:00:00 AM", "9:00:00 AM", "Landed"),
                flight("Alpha Air", "AA", "3", "8:00:00 AM", null, "Scheduled"));
        ListView list = show(new FlightHistoryInfoAdapter(activity, flights, "All", true));

        assertEquals(7, list.getChildCount());
        assertEquals("Alpha Air", text(list.getChildAt(0), R.id.flightstatdetail_header));
        assertEquals("Zeta Air", text(list.getChildAt(4), R.id.flightstatdetail_header));
        String[] numbers = {"AA 3", "AA 1", "AA 2", "ZA 1", "ZA 2"};
        String[] statuses = {"Unknown", "Landed", "Delayed", "On time", "Cancelled"};
        int[] dots = {R.color.ice_status_gray, R.color.ice_status_blue, R.color.ice_status_red, R.color.ice_status_green, R.color.ice_status_red};
        for (int i = 0; i < 5; i++) {
            View row = list.getChildAt(i < 3 ? i + 1 : i + 2);
            assertEquals(numbers[i], text(row, R.id.flightstatdetail_flightnumber));
            assertEquals(statuses[i], text(row, R.id.flightstatdetail_status));
            assertEquals(activity.getColor(dots[i]), dot(row));
            assertEquals("Denver, CO - DEN", text(row, R.id.flightstatdetail_location));
        }
        View late = list.getChildAt(3);
        assertEquals("3:20 PM", text(late, R.id.flightstatdetail_time));
        assertEquals(" (20 minutes late)", text(late, R.id.flightstatdetail_timedelay));
        assertEquals(View.GONE, list.getChildAt(6).findViewById(R.id.flightstatdetail_timedelay).getVisibility());
        assertEquals("8:00 AM", text(list.getChildAt(1), R.id.flightstatdetail_time));

        assertEquals(3, new FlightHistoryInfoAdapter(activity, flights, "Zeta Air", true).getCount());
        View arrival = show(new FlightHistoryInfoAdapter(activity, flights.subList(0, 1), "All", false)).getChildAt(1);
        assertEquals("Chicago, IL - ORD", text(arrival, R.id.flightstatdetail_location));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletsShowTheAirportName() {
        View row = show(new FlightHistoryInfoAdapter(activity, Arrays.asList(flight("A", "A", "1", "9:00:00 AM", "9:00:00 AM", "Landed")), "All", true)).getChildAt(1);
        assertEquals("Denver, CO - Denver International (DEN)", text(row, R.id.flightstatdetail_location));
    }

    @Test
    public void statusRules() {
        // 14:59 late is on time, 15:00 late is delayed, early is on time, a landed flight keeps its
        // delay, and a missing scheduled time is unknown.
        assertStatus(flight("A", "A", "1", "9:00:00 AM", "9:14:59 AM", "Active"), "On time", R.color.ice_status_green, false);
        assertStatus(flight("A", "A", "1", "9:00:00 AM", "9:15:00 AM", "Active"), "Delayed", R.color.ice_status_red, true);
        assertStatus(flight("A", "A", "1", "9:00:00 AM", "8:40:00 AM", "Active"), "On time", R.color.ice_status_green, false);
        assertStatus(flight("A", "A", "1", "9:00:00 AM", "9:40:00 AM", "Landed"), "Landed", R.color.ice_status_blue, true);
        FlightHistoryInfo unscheduled = flight("A", "A", "1", "9:00:00 AM", "9:40:00 AM", "Active");
        unscheduled.scheduledRunwayDepartureDate = NONE;
        assertStatus(unscheduled, "Unknown", R.color.ice_status_gray, false);
    }

    @Test
    public void pickersListAirlinesAirportsAndTimeRanges() {
        List<FlightHistoryInfo> flights = Arrays.asList(flight("beta air", "B", "1", "9:00:00 AM", "9:00:00 AM", ""), flight("Alpha Air", "A", "1", "9:00:00 AM", "9:00:00 AM", ""));
        AirlineInfoAdapter airlines = new AirlineInfoAdapter(activity, new ArrayList<>(Arrays.asList("Zeta Air")), flights, "BETA AIR");
        ListView list = show(airlines);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(airlines.getSelectedPosition(), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("All", "Alpha Air", "beta air", "Zeta Air"), texts(list));
        assertTrue(((CheckedTextView) list.getChildAt(2)).isChecked());

        AirportList airports = new AirportList();
        airports.airportInfoList = Arrays.asList(airport("ORD", "O'Hare", "Chicago", "IL"), airport("DEN", "Denver International", "Denver", "CO"));
        AirportListAdapter airportAdapter = new AirportListAdapter(activity, airports, airport("DEN", null, null, null));
        assertEquals(Arrays.asList("ORD - O'Hare", "DEN - Denver International"), texts(show(airportAdapter)));
        assertEquals(1, airportAdapter.getSelectedPosition());

        TimeRangeAdapter ranges = new TimeRangeAdapter(activity, "4:00 AM - 8:00 AM");
        assertEquals(Arrays.asList("12:00 AM - 4:00 AM", "4:00 AM - 8:00 AM", "8:00 AM - 12:00 PM",
                "12:00 PM - 4:00 PM", "4:00 PM - 8:00 PM", "8:00 PM - 12:00 AM"), texts(show(ranges)));
        assertEquals(1, ranges.getSelectedPosition());
    }

    @Test
    public void eventsKeepConsortiumCompaniesWithHeadersAndOrderByTimeNameLocation() {
        List<EventInfo> events = Arrays.asList(
                event("Spa", "Yoga", "9", "30", "Garden"), event("Other", "Tour", "7", "00", "Lobby"),
                event("Spa", "aqua", "9", "30", "Pool"), event("Bar", "Quiz", "8", "00", "Bar"),
                event("Spa", "Aqua", "9", "30", "Beach"), event("Spa", "Massage", "8", "5", "Room 1"));
        CompanyInfo bar = new CompanyInfo();
        bar.companyName = "Bar";
        CompanyInfo spa = new CompanyInfo();
        spa.companyName = "Spa";
        ListView list = show(new EventInfoAdapter(activity, events, Arrays.asList(bar, spa)));

        assertEquals(Arrays.asList("Bar", "Quiz", "Spa", "Massage", "Aqua", "aqua", "Yoga"), texts(list));
        assertEquals(Arrays.asList("Bar", "Room 1", "Beach", "Pool", "Garden"), Arrays.asList(
                text(list.getChildAt(1), R.id.dailyeventsitem_location), text(list.getChildAt(3), R.id.dailyeventsitem_location),
                text(list.getChildAt(4), R.id.dailyeventsitem_location), text(list.getChildAt(5), R.id.dailyeventsitem_location),
                text(list.getChildAt(6), R.id.dailyeventsitem_location)));
        assertEquals("8:05 AM - 9:00 AM", text(list.getChildAt(3), R.id.dailyeventsitem_time));
    }

    private void assertStatus(FlightHistoryInfo flight, String status, int colour, boolean delayShown) {
        View row = show(new FlightHistoryInfoAdapter(activity, Arrays.asList(flight), "All", true)).getChildAt(1);
        assertEquals(status, text(row, R.id.flightstatdetail_status));
        assertEquals(activity.getColor(colour), dot(row));
        assertEquals(delayShown, row.findViewById(R.id.flightstatdetail_timedelay).getVisibility() == View.VISIBLE);
    }

    private ListView show(ListAdapter adapter) {
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The first text of each row: a header, an event's name or a picker item. */
    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.dailyeventsitem_event))).getText().toString());
        }
        return texts;
    }

    private static int dot(View row) {
        return ((GradientDrawable) row.findViewById(R.id.flightstatdetail_statusindicator).getBackground()).getColor().getDefaultColor();
    }

    /** A departure from Chicago to Denver on 6/3/2024; times are "h:mm:ss a", null for none. */
    private static FlightHistoryInfo flight(String airline, String code, String number, String scheduled, String estimated, String status) {
        FlightHistoryInfo f = new FlightHistoryInfo();
        f.airlineinfo = new FlightHistoryAirlineInfo();
        f.airlineinfo.name = airline;
        f.airlineinfo.airlineCode = code;
        f.flightNumber = number;
        f.status = status;
        f.origininfo = airport("ORD", "O'Hare", "Chicago", "IL");
        f.destinationinfo = airport("DEN", "Denver International", "Denver", "CO");
        f.publishedDepartureDate = f.scheduledRunwayDepartureDate = f.publishedArrivalDate = f.scheduledRunwayArrivalDate = "6/3/2024 " + scheduled;
        f.estimatedRunwayDepartureDate = f.estimatedRunwayArrivalDate = estimated == null ? NONE : "6/3/2024 " + estimated;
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

    private static EventInfo event(String company, String name, String hour, String minute, String location) {
        EventInfo e = new EventInfo();
        e.company = company;
        e.eventFunction = name;
        e.startHour = hour;
        e.startMinute = minute;
        e.startAMPM = "AM";
        e.endHour = "9";
        e.endMinute = "00";
        e.endAMPM = "AM";
        e.eventLocation = location;
        return e;
    }
}
