/*
 * Lists DateTime slots as checkbox rows labelled with the slot's locale time, and lets the user
 * pick a single slot. The chosen slot is held in selectedValue and read back through
 * getSelectedValue. Checking any row records it and redraws the list, so every other row shows
 * unchecked.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;

import java.util.List;

import org.joda.time.DateTime;

public class StoreItemAvailabilityAdapter extends BaseIceAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<DateTime> data;
	/**
	 * Null until a row is checked, and never cleared by this class once set.
	 */
	private DateTime selectedValue;

	public StoreItemAvailabilityAdapter(Context context, List<DateTime> data) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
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
	
	public DateTime getSelectedValue() {
		return selectedValue;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if(convertView == null){
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.store_selection_item_layout, null);
			holder.check = convertView.findViewById(R.id.storeselectionitem_check);
			holder.check.setBackground(mTheme.checkboxBgCheckedSelector(context));
			holder.name = convertView.findViewById(R.id.storeselectionitem_name);
			convertView.setTag(holder);
		}else
			holder = (ItemHolder) convertView.getTag();

		holder.name.setText(IceCalendarManager.printTimeWithLocale(data.get(position)));
		// Detaches the old listener first; otherwise restoring the checked state of a recycled row
		// would fire it and change the selection.
		holder.check.setOnCheckedChangeListener(null);
		// With nothing selected, equals(null) is false for every slot, so all rows start
		// unchecked.
		holder.check.setChecked(data.get(position).equals(selectedValue));
		// Only checking changes the selection; unchecking a row leaves selectedValue as it was.
		// notifyDataSetChanged rebinds all rows, which unchecks the previously chosen one.
		holder.check.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if(isChecked) {
				selectedValue = data.get(position);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
	
	private class ItemHolder{
		CheckBox check;
		TextViewPlus name;
	}
}
