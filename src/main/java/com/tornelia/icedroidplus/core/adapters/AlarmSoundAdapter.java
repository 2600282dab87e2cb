/*
 * Shows a fixed list of alarm sound names as themed radio-style rows, one name per row in the
 * given order; the list is filled once in the constructor and not changed afterwards.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.CheckedTextViewPlus;
import com.tornelia.icedroidplus.core.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmSoundAdapter extends BaseIceAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> data = new ArrayList<>();

    public AlarmSoundAdapter(Context context, List<String> data) {
        this.context = context;
        // data must not be null here; addAll copies the entries, so later edits to the caller's
        // list are not seen.
        this.data.addAll(data);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
        RadioItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.radio_item, null);
            holder = new RadioItemHolder();
            holder.text = convertView.findViewById(R.id.radioItem_item);
            // Only a new row gets the theme's text color; a recycled row reuses its holder and
            // just gets new text.
            holder.text.setTextColor(mTheme.radioItemTextSelector(context));
            convertView.setTag(holder);
        } else {
            holder = (RadioItemHolder) convertView.getTag();
        }

        holder.text.setText(data.get(position));

        return convertView;
    }

    private class RadioItemHolder {
        CheckedTextViewPlus text;
    }
}
