/*
 * Offers six fixed four-hour time ranges, starting at midnight, 4, 8, 12, 16 and 20 o'clock, as
 * picker rows. The constructor builds the labels with getTimeRange and records selectedPosition,
 * the index of the label equal to the given string, which callers read through
 * getSelectedPosition. getView only sets each row's text and themes new rows; it does not set the
 * checked state itself.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.CheckedTextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class TimeRangeAdapter extends BaseIceAdapter {
	public static final String TAG = "DateRangeAdapter";
	
	private Context context;
	private LayoutInflater inflater;
	private List<String> data = new ArrayList<>();
	/**
	 * Stays -1 when nothing was given or no label matches.
	 */
	private int selectedPosition = -1;
	
	public TimeRangeAdapter(Context context, String selected) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		data.add(getTimeRange(0));
		data.add(getTimeRange(4));
		data.add(getTimeRange(8));
		data.add(getTimeRange(12));
		data.add(getTimeRange(16));
		data.add(getTimeRange(20));
		
		// A null selection leaves the position at -1, and if labels repeat the first match wins.
		for (int i = 0; i < data.size(); i++) {
			if (selected != null) {
				if (data.get(i).equals(selected)) {
					selectedPosition = i;
					break;
				}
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
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.flight_stat_info_picker_item, null);
			holder.item = convertView.findViewById(R.id.flightstatinfopicker_item);
			holder.item.setBackground(mTheme.pickerItemCheckedBgSelector(context));
			holder.item.setTextColor(mTheme.pickerItemCheckedTextSelector(context));
			
			convertView.setTag(holder);
		}
		else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		holder.item.setText(data.get(position));
		
		return convertView;
	}
	
	/**
	 * Uses the current calendar date with the hour set to start and minutes and seconds zeroed,
	 * then adds four hours. With the "h:mm a" pattern, 8 gives "8:00 AM - 12:00 PM", and 20 ends
	 * on the next day, giving "8:00 PM - 12:00 AM".
	 */
	private String getTimeRange(int start) {
		DateTime startDt = IceCalendarManager.getInstance().withHourOfDay(start).withMinuteOfHour(0).withSecondOfMinute(0);
		DateTime endDt = startDt.plusHours(4);
		
		SimpleDateFormat sdf = IceCalendarManager.getSimpleDateFormat("h:mm a");
		
		String startDtStr = sdf.format(startDt.toDate());
		String endDtStr = sdf.format(endDt.toDate());
		
		return (startDtStr + " - " + endDtStr);
	}
	
	private class ItemHolder {
		CheckedTextViewPlus item;
	}
}
