/*
 * Supplies rows for the radio station picker, one per RadioStation, each labelled with the
 * station's name. The constructor copies the data and caches an inflater. getView inflates
 * radio_item only for fresh rows, colours its CheckedTextViewPlus with the theme's radio selector
 * and tags the view with a RadioItemHolder. Recycled rows reuse that holder and receive only new
 * text.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.CheckedTextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.RadioStation;

import java.util.ArrayList;
import java.util.List;

/**
 * Populates station data for the radio station selection.
 */
public class RadioStationAdapter extends BaseIceAdapter {

	private Context context;

	private List<RadioStation> data = new ArrayList<RadioStation>();
	private LayoutInflater inflater;

	public RadioStationAdapter(Context context, List<RadioStation> data){

		this.context = context;

		// The entries are copied, so later edits to the caller's list are not seen here.
		this.data.addAll(data);

		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final View result;
		final RadioItemHolder holder;

		if(convertView == null){

			result = convertView = inflater.inflate(R.layout.radio_item, null);			

			holder = new RadioItemHolder();
			holder.text	= convertView.findViewById(R.id.radioItem_item);
			holder.text.setTextColor(mTheme.radioItemTextSelector(this.context));
			
			convertView.setTag(holder);
			
		}else{
			
			result = convertView;
			holder = (RadioItemHolder) result.getTag();
		}

		// The station name is the only per-position value. The text colour set at inflation is
		// kept on recycled rows.
		holder.text.setText(this.data.get(position).name);

		return result;
	}

	private class RadioItemHolder {

		CheckedTextViewPlus	text;
	}
}
