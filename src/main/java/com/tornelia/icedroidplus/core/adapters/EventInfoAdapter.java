/*
 * Turns the day's events into a flat list of rows: events are kept only when their company appears
 * in the given company list, grouped by company in ascending name order, and each group is led by
 * a header row and followed by its events sorted by start time, then event name, then location.
 * The rows build their own views; this adapter only picks the row for a position and reports
 * whether it is a header or an event. No row is clickable.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.icedroidplus.core.domain.CompanyInfo;
import com.tornelia.icedroidplus.core.domain.EventInfo;
import com.tornelia.icedroidplus.core.domain.EventInfoHeaderRow;
import com.tornelia.icedroidplus.core.domain.EventInfoRow;
import com.tornelia.icedroidplus.core.global.domain.Row;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public class EventInfoAdapter extends BaseIceAdapter {

    public static final String TAG = "EventInfoAdapter";
    private Context context;
    private LayoutInflater inflater;

    private List<Row> data = new ArrayList<>();

    public EventInfoAdapter(Context context, List<EventInfo> eventsToday, List<CompanyInfo> consortiumCompanies) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        //Only include events for companies in the given company list
        filterSortEvents(eventsToday, consortiumCompanies);

    }

    private void filterSortEvents(List<EventInfo> eventsToday, List<CompanyInfo> consortiumCompanies) {

        List<EventInfo> filteredEventsToday = new ArrayList<>();

        for (EventInfo event : eventsToday) {

            for (CompanyInfo company : consortiumCompanies) {

                // Company names must match exactly; the break keeps an event from being added
                // twice when the company list names its company more than once.
                if (event.company.equals(company.companyName)) {
                    filteredEventsToday.add(event);
                    break;
                }
            }
        }

        sortEvents(filteredEventsToday);
    }

    private void sortEvents(List<EventInfo> eventsToday) {

        if (eventsToday != null) {

            //Sort by company name
            Collections.sort(eventsToday, (o1, o2) -> o1.company.compareTo(o2.company));

            String currentCompany = null;

            //Sort by time, alpha
            List<EventInfo> events = new ArrayList<>();

            for (EventInfo event : eventsToday) {
                // When the company changes, the previous group is sorted and appended before the
                // new header, so each header precedes only its own events. Example: companies B,
                // A, B sort to A, B, B, giving header A, the A event, header B, then both B
                // events. On the first event the group is empty and nothing is appended.
                if (!event.company.equals(currentCompany)) {
                    sortEventsByTime(events);
                    events.clear();
                    events.add(event);
                    data.add(new EventInfoHeaderRow(context, inflater, event.company));
                    currentCompany = event.company;
                } else {
                    events.add(event);
                }
            }

            // Flushes the last group, for which the loop never meets a company change.
            sortEventsByTime(events);
        }
    }

    private void sortEventsByTime(List<EventInfo> events) {

        // The pattern takes hour, minute and AM/PM without padding, so an event at hour 9, minute
        // 5, PM parses from "9:5 PM" as 21:05. Each comparison parses both times anew.
        DateTimeFormatter formatter = IceCalendarManager.getDateTimeFormat("h:m a");

        Collections.sort(events, (o1, o2) -> {

            DateTime time1 = formatter.parseDateTime(o1.startHour + ":" + o1.startMinute + " " + o1.startAMPM);
            DateTime time2 = formatter.parseDateTime(o2.startHour + ":" + o2.startMinute + " " + o2.startAMPM);

            int result = time1.compareTo(time2);


            if (result == 0) {

                //Then alpha by event name
                result = o1.eventFunction.toLowerCase().compareTo(o2.eventFunction.toLowerCase());

                //Then alpha by location name
                if (result == 0) result = o1.eventLocation.toLowerCase().compareTo(o2.eventLocation.toLowerCase());

            }

            return result;
        });


        //Add the sorted events to view
        for (EventInfo event : events) {

            // Rows go straight into data, so the call order in sortEvents fixes the final row
            // order.
            data.add(new EventInfoRow(context, inflater, event));
        }
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list recycle header and event views apart; getItemViewType gives 0 for
        // headers and 1 for events.
        return 2; //header, view
    }

    @Override
    public int getItemViewType(int position) {
        if (data.get(position) instanceof EventInfoHeaderRow) return 0;
        return 1;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each row builds or reuses its own view; the view type keeps a header's recycled view
        // from being handed to an event row.
        return data.get(position).getView(position, convertView, parent);
    }
}
