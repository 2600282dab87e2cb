/*
 * Shows each floor plan's name as one themed row in a list, reusing inflated rows through a small
 * holder.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.FloorPlanInfo;

import java.util.List;

public class FloorPlansAdapter extends BaseIceAdapter {
	
	public static final String TAG = "FloorPlansAdapter";
	private Context context;
	private LayoutInflater inflater;
	private List<FloorPlanInfo> data;
	
	private class Holder {
		TextViewPlus name;
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, so the rows follow any later changes to that
	 * list.
	 */
	public FloorPlansAdapter(Context context, List<FloorPlanInfo> data){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v;
		Holder h;
		
		if(convertView == null){
			
			v = this.inflater.inflate(R.layout.section_list_item, null);
			
			h = new Holder();
			h.name = v.findViewById(R.id.sectionlistitem_item);
			// The text colour selector and background selector are set only at inflation; recycled
			// rows keep them and binding just swaps the name.
			h.name.setTextColor(mTheme.sectionItemTextSelector(this.context));
			v.setBackground(this.mTheme.infoListBgSelector(this.context));
			
			v.setTag(h);
			
		} else{
		
			v = convertView;
			h = (Holder)v.getTag();
			
		}
		
		h.name.setText(data.get(position).name);
		
		return v;
		
	}
	

}
