/*
 * Supplies the rows of an airline picker: names from the given airline list plus any further names
 * found in the flight history, sorted without regard to case, with a label from IceDescriptions
 * placed first as row 0. The constructor also records which row matches the wanted airline, and
 * getSelectedPosition reports that row. Each row is a themed checkable text item holding one name.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.CheckedTextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.FlightHistoryInfo;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AirlineInfoAdapter extends BaseIceAdapter {

    public static final String TAG = "AirlineInfoAdapter";

    private Context context;
    private LayoutInflater inflater;
    private List<String> data = new ArrayList<>();

    private int selectedPosition = 0;

    public AirlineInfoAdapter(Context context, List<String> airlineNames, List<FlightHistoryInfo> flightHistory,
                              String selectedAirline) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (airlineNames != null) data.addAll(airlineNames);
        if (flightHistory != null) {
            for (FlightHistoryInfo info : flightHistory) {
                // Only history names not already present by exact, case-sensitive match are
                // appended; names from airlineNames are kept as given.
                if (!data.contains(info.airlineinfo.name)) data.add(info.airlineinfo.name);
            }
        }
        Collections.sort(data, String::compareToIgnoreCase);
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).equalsIgnoreCase(selectedAirline)) {
                // The index is shifted by one because the label is inserted at index 0 afterwards.
                // Example: sorted ["Alpha", "beta"] and selectedAirline "BETA" match at i = 1, so
                // selectedPosition is 2, which is where "beta" sits once the label is added. With
                // no match, or a null selectedAirline, it stays 0, the label row.
                selectedPosition = i + 1;
                break;
            }
        }

        // Inserted after sorting and selecting so the label stays first and is never matched
        // against selectedAirline.
        data.add(0, IceDescriptions.get("flightstats", "allLabel"));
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

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;//Check if convertView is null
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.flight_stat_info_picker_item, null);
            holder.item = convertView.findViewById(R.id.flightstatinfopicker_item);
            // Theme colors are applied only when a row is first inflated; a recycled row keeps
            // them and just gets new text.
            holder.item.setBackground(mTheme.pickerItemCheckedBgSelector(context));
            holder.item.setTextColor(mTheme.pickerItemCheckedTextSelector(context));
            convertView.setTag(holder);
        }
        else{
            holder = (ItemHolder) convertView.getTag();
        }

        holder.item.setText(data.get(position));
        return convertView;
    }

    private class ItemHolder {
        CheckedTextViewPlus item;
    }
}
