/*
 * Lists the airports of an AirportList response as themed checkable rows that read code, a dash
 * and name, in the response's order. The constructor finds the row whose airport code equals that
 * of the given departure airport and keeps its index for getSelectedPosition.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.CheckedTextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.AirportInfo;
import com.tornelia.icedroidplus.core.domain.AirportList;

import java.util.ArrayList;
import java.util.List;

public class AirportListAdapter extends BaseIceAdapter {

    public static final String TAG = "AirportListAdapter";
    private Context context;
    private LayoutInflater inflater;

    private List<AirportInfo> data = new ArrayList<>();
    /**
     * Stays -1 when no airport matches or no departure airport is given.
     */
    private int selectedPosition = -1;

    public AirportListAdapter(Context context, AirportList response, AirportInfo departureInfo) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // response must not be null; its list is copied, so later changes to it do not reach the
        // adapter's rows.
        data.addAll(response.airportInfoList);

        for (int i = 0; i < data.size(); i++) {
            // Codes are compared exactly, case included, and the break makes the first match win.
            if (departureInfo != null && data.get(i).airportCode.equals(departureInfo.airportCode)) {
                selectedPosition = i;
                break;
            }
        }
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
            // Theme colors are set only on a newly inflated row; a recycled row reuses its holder.
            holder.item.setBackground(mTheme.pickerItemCheckedBgSelector(context));
            holder.item.setTextColor(mTheme.pickerItemCheckedTextSelector(context));
            convertView.setTag(holder);
        }
        else{
            holder = (ItemHolder) convertView.getTag();
        }

        // Example: code "ABC" and name "Sample" show as "ABC - Sample".
        holder.item.setText(data.get(position).airportCode + " - " + data.get(position).name);
        return convertView;
    }

    private class ItemHolder {
        CheckedTextViewPlus item;
    }
}
