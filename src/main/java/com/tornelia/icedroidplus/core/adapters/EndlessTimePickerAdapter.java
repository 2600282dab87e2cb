/*
 * Makes a finite list of time strings scroll without end: getCount reports Integer.MAX_VALUE and
 * each position maps back onto the list by remainder. Values missing from validValues stay visible
 * but faded, so a caller can narrow the choices by editing that public list.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;

import java.util.ArrayList;
import java.util.List;

public class EndlessTimePickerAdapter extends BaseIceAdapter {

    public static final String TAG = "EndlessTimePickerAdapter";
    private Context context;
    private LayoutInflater inflater;

    private List<String> data = new ArrayList<>();
    /**
     * Starts as a copy of all values; entries removed from it show at 25% opacity.
     */
    public List<String> validValues = new ArrayList<>();

    private int layoutResourceId;
    private int textViewResourceId;

    public EndlessTimePickerAdapter(Context context, int layoutResourceId, int textViewResourceId,
                                    List<String> data, int defaultPosition) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.layoutResourceId = layoutResourceId;
        this.textViewResourceId = textViewResourceId;

        this.data.addAll(data);
        this.validValues.addAll(data);
    }

    @Override
    public Object getItem(int position) {
        // Example: with 12 values, position 25 gives 25 % 12 = 1, the second value. data must not
        // be empty, or the remainder divides by zero.
        return data.get(position % data.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeItemHolder holder;

        if (convertView == null) {
            holder = new TimeItemHolder();
            // Inflating against parent without attaching lets the row take its layout params from
            // it.
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder.timeItem = convertView.findViewById(textViewResourceId);

            // Only the time_picker_item layout gets the theme's text color; other layouts keep
            // their own.
            if (layoutResourceId == R.layout.time_picker_item) {
                holder.timeItem.setTextColor(mTheme.pickerItemTextSelector(context));
            }

            convertView.setTag(holder);
        } else {
            holder = (TimeItemHolder) convertView.getTag();
        }

        holder.timeItem.setText((String) getItem(position));
        
        if (!validValues.contains(getItem(position))) {
            convertView.setAlpha(0.25f);
        }
        else {
            // Alpha is set in both branches because a recycled row may still carry the faded
            // value.
            convertView.setAlpha(1f);
        }

        return convertView;
    }

    private class TimeItemHolder {
        TextViewPlus timeItem;
    }
}
