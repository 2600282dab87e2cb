/*
 * Builds the view for one event entry. It shows the event name, a start–end time range formatted
 * for the locale, and the location, and it caches the three text views in a holder on the recycled
 * view.
 */
package com.tornelia.icedroidplus.core.domain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.Row;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;

public class EventInfoRow extends Row<EventInfo> {

    public static final String TAG = "EventInfoRow";

    public EventInfoRow(Context context, LayoutInflater inflater, EventInfo item) {
        super(context, inflater, item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The layout is inflated only when no recycled view is given; otherwise the holder comes
        // back from the tag, so the three lookups run once per view.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.daily_events_item, null);
            holder.event = convertView.findViewById(R.id.dailyeventsitem_event);
            holder.time = convertView.findViewById(R.id.dailyeventsitem_time);
            holder.location = convertView.findViewById(R.id.dailyeventsitem_location);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.event.setText(mItem.eventFunction);
        // The raw fields are joined as they stand, so hour 9, minute 30 and AM give "9:30 AM".
        // That string is then handed to printTimeWithLocale.
        String start = mItem.startHour + ":" + mItem.startMinute + " " + mItem.startAMPM;
        String end = mItem.endHour + ":" + mItem.endMinute + " " + mItem.endAMPM;
        // Each end is formatted on its own, and the two results are joined with " - ", as in start
        // + " - " + end.
        holder.time.setText(IceCalendarManager.printTimeWithLocale(start) + " - " + IceCalendarManager.printTimeWithLocale(end));
        holder.location.setText(mItem.eventLocation);

        return convertView;
    }

    private class Holder {
        public TextViewPlus event;
        public TextViewPlus time;
        public TextViewPlus location;
    }
}
