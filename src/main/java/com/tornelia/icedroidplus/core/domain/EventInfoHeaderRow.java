/*
 * getView reuses a recycled view when given one and inflates the header layout only otherwise. It
 * then always writes mItem into the company view, so a recycled row never keeps an old name.
 */
package com.tornelia.icedroidplus.core.domain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.Row;

/**
 * Header row of the events list, showing a company's name.
 */
public class EventInfoHeaderRow extends Row<String> {

    public static final String TAG = "EventInfoHeaderRow";

    public EventInfoHeaderRow(Context context, LayoutInflater inflater, String company) {
        super(context, inflater, company);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout_ parameters from XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.daily_events_header_item, null);
        }
        ((TextViewPlus) convertView.findViewById(R.id.dailyeventsheaderitem_company)).setText(mItem);
        return convertView;
    }
}
