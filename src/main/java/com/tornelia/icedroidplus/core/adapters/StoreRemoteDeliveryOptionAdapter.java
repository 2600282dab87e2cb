/*
 * Lists remote delivery options, each row showing the option's label, its detail text and an icon
 * chosen from the option id. Rows are inflated once and reused through an InfoItemHolder kept in
 * the view's tag.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.StoreRemoteDeliveryOption;

import java.util.List;

public class StoreRemoteDeliveryOptionAdapter extends BaseIceAdapter {
	
	List<StoreRemoteDeliveryOption> data;
	private LayoutInflater inflater;
	
	public StoreRemoteDeliveryOptionAdapter(Context context, List<StoreRemoteDeliveryOption> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public StoreRemoteDeliveryOption getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InfoItemHolder holder = null;
		StoreRemoteDeliveryOption option = data.get(position);
		
		if (convertView == null) {
			holder = new InfoItemHolder();
			convertView = inflater.inflate(R.layout.store_remote_delivery_list_item, null);
			holder.wrapper = convertView.findViewById(R.id.store_remote_delivery_list_item_inner_layout);
			holder.icon = convertView.findViewById(R.id.store_remote_delivery_list_image);
			holder.labelTextView = convertView.findViewById(R.id.store_remote_delivery_list_label);
			holder.detailTextView = convertView.findViewById(R.id.store_remote_delivery_list_detail);
			
			convertView.setTag(holder);
		}
		else {
			holder = (InfoItemHolder) convertView.getTag();
		}
		
		holder.labelTextView.setText(option.label);
		holder.detailTextView.setText(option.detail);
		
		// The id is compared without regard to case: "poolside" and "inroom" each get their own
		// icon.
		if (option.id.equalsIgnoreCase("poolside")) {
			holder.icon.setImageResource(R.drawable.store_remote_location_poolside);
		}
		else if (option.id.equalsIgnoreCase("inroom")) {
			holder.icon.setImageResource(R.drawable.store_remote_location_inroom);
		}
		else {
			// Any other id clears the icon, so a recycled row does not keep the previous option's
			// image.
			holder.icon.setImageDrawable(null);
		}
		
		return convertView;
	}
	
	private class InfoItemHolder {
		LinearLayout wrapper;
		ImageView icon;
		TextViewPlus labelTextView;
		TextViewPlus detailTextView;
	}
}
