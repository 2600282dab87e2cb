/*
 * Renders a copy of the given OrderInfo list as rows showing the order type, its due date and
 * time, and its price as currency text. Rows are inflated from folio_item_layout once, and their
 * three text views are themed and kept in an ItemHolder tag. Every getView call rebuilds the date
 * string and rebinds all three fields.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.OrderInfo;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoAdapter extends BaseIceAdapter {

	private Context context;

	private List<OrderInfo> 			data = new ArrayList<OrderInfo>();
	private LayoutInflater 				inflater;

	public OrderInfoAdapter(Context context, List<OrderInfo> folios) {

		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Copies the entries, so later changes to the caller's list are not reflected here.
		this.data.addAll(folios);
	}

	@Override
	public int getCount() {

		return  data.size();		
	}

	@Override
	public Object getItem(int index) {

		return data.get(index);
	}

	@Override
	public long getItemId(int index) {

		return index;
	}
	
	@Override
	public View getView(int position, View convertedView, ViewGroup parent) {

		final View result;
		final ItemHolder holder;

		if (convertedView == null) {

			result = convertedView = inflater.inflate(R.layout.folio_item_layout, null);

			holder = new ItemHolder();
			holder.item 	= convertedView.findViewById(R.id.folioitemlayout_item);
			holder.date		= convertedView.findViewById(R.id.folioitemlayout_date);
			holder.charge 	= convertedView.findViewById(R.id.folioitemlayout_charge);

			holder.item.setTextColor(mTheme.listItemActiveTextSelector(this.context));
			// Date and charge use the inverted selector, while the order type uses the normal one.
			holder.date.setTextColor(mTheme.listItemActiveTextSelectorInverted(this.context));
			holder.charge.setTextColor(mTheme.listItemActiveTextSelectorInverted(this.context));
			
			convertedView.setTag(holder);

		} else {

			result = convertedView;
			holder = (ItemHolder)convertedView.getTag();
		}

		// The MM.dd.yy pattern pads month and day to two digits, so month 3, day 5 prints as
		// 03.05. plus the two-digit year. A space and the locale-formatted dueTime follow.
		String dateTime = IceCalendarManager.printDateWithLocale(data.get(position).dueDate, "MM.dd.yy") + " " + IceCalendarManager.printTimeWithLocale(data.get(position).dueTime);

		holder.item.setText(data.get(position).type);
		holder.date.setText(dateTime);
		holder.charge.setText(data.get(position).price.toCurrencyString());

		return result;
	}	

	private class ItemHolder {

		TextViewPlus item;
		TextViewPlus date;
		TextViewPlus charge;
	}	
}
