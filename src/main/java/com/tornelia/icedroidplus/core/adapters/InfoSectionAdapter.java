/*
 * Shows each subsection's sectionName as one themed row. It uses the same row layout and styling
 * as the floor plan list and reuses views through a holder.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GenericSubSection;

import java.util.List;

public class InfoSectionAdapter extends BaseIceAdapter {
	
	/**
	 * The caller's list is kept as given, not copied. getItem returns the GenericSubSection
	 * directly, so callers need no cast.
	 */
	List<GenericSubSection> data;
	private Context context;
	private LayoutInflater inflater;
	
	private class InfoItemHolder{
		TextViewPlus sectionTextView;
	}
	
	public InfoSectionAdapter(Context context, List<GenericSubSection> data){
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public GenericSubSection getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	//In this case we're treating all items the same.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		InfoItemHolder holder;
		
		if(convertView == null){
			view = inflater.inflate(R.layout.section_list_item, null);
			holder = new InfoItemHolder();
			holder.sectionTextView = view.findViewById(R.id.sectionlistitem_item);
			// Styling happens only when a row is inflated; on reuse the holder already points at a
			// styled text view.
			holder.sectionTextView.setTextColor(this.mTheme.sectionItemTextSelector(this.context));
			view.setBackground(this.mTheme.infoListBgSelector(this.context));
			view.setTag(holder);
		} else{
			view = convertView;
			holder = (InfoItemHolder) view.getTag();
		}
		
		holder.sectionTextView.setText(data.get(position).sectionName);
		
		return view;
	}

}
