/*
 * Shows a list of time strings in a caller-supplied layout and text view. Copies of the given list
 * go into data, which is every row shown, and into the public validValues. A row whose text is not
 * in validValues is dimmed to 25% opacity and stays in the list, so callers can shrink validValues
 * and redraw to grey out unavailable times.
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

public class TimePickerAdapter extends BaseIceAdapter {
	public static final String TAG = TimePickerAdapter.class.getSimpleName();
	
	private Context context;
	private LayoutInflater inflater;
	private List<String> data = new ArrayList<>();
	/**
	 * Public and mutable, and starts as the same entries as data. Removing a time here dims its
	 * row on the next getView.
	 */
	public List<String> validValues = new ArrayList<>();
	private int layoutResourceId;
	private int textViewResourceId;
	
	public TimePickerAdapter(Context context, int layout, int textViewResourceId, List<String> data, int selectedtime) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutResourceId = layout;
		this.textViewResourceId = textViewResourceId;
		this.data.addAll(data);
		validValues.addAll(data);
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
		TimeItemHolder holder = null;
		
		if (convertView == null) {
			holder = new TimeItemHolder();
			// Inflating against the parent without attaching lets the layout's own layout
			// parameters take effect.
			convertView = inflater.inflate(layoutResourceId, parent, false);
			holder.timeItem = convertView.findViewById(textViewResourceId);
			// The themed text colour is applied only to the time_picker_item layout, and other
			// layouts keep their own colours.
			if (layoutResourceId == R.layout.time_picker_item) {
				holder.timeItem.setTextColor(mTheme.pickerItemTextSelector(context));
			}
			
			convertView.setTag(holder);
		}
		else {
			holder = (TimeItemHolder) convertView.getTag();
		}
		
		holder.timeItem.setText((String) getItem(position));
		
		// The check is a list contains, so a time counts as valid only if validValues holds an
		// equal string.
		if (!validValues.contains(getItem(position))) {
			convertView.setAlpha(0.25f);
		}
		else {
			convertView.setAlpha(1f);
		}
		
		return convertView;
	}
	
	private class TimeItemHolder {
		TextViewPlus timeItem;
	}
}
