/*
 * Feeds a list with one row per DirectionItemInfo, and each row shows only its directionTo text.
 * The constructor copies the given items and caches an inflater. getView inflates
 * section_list_item only when no view is recycled, themes it through the inherited mTheme, and
 * stores an ItemHolder in the view's tag so that reused rows skip the lookups.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.DirectionItemInfo;

import java.util.ArrayList;
import java.util.List;

/*
 *	MapLocationsAdapter Class
 * 		Lists the direction targets of the map locations.
 */
public class MapLocationsAdapter extends BaseIceAdapter {

	Context 							context;
	/**
	 * This is the adapter's own copy, filled in the constructor, so later changes to the caller's
	 * list do not show here.
	 */
	List<DirectionItemInfo>				data = new ArrayList<DirectionItemInfo>();	
	LayoutInflater 						inflater;

	public MapLocationsAdapter(Context context, List<DirectionItemInfo> data) {

		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.data.addAll(data);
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

		// The theme colours and background are set only on first inflation. A recycled row keeps
		// them and gets only new text.
		if (convertedView == null) {

			result = convertedView = inflater.inflate(R.layout.section_list_item, null);

			holder = new ItemHolder();
			holder.name = convertedView.findViewById(R.id.sectionlistitem_item);
			holder.name.setTextColor(mTheme.sectionItemTextSelector(this.context));
			
			convertedView.setBackground(mTheme.infoListBgSelector(this.context));

			convertedView.setTag(holder);

		} else {

			result = convertedView;
			holder = (ItemHolder)result.getTag();
		}

		holder.name.setText(data.get(position).directionTo);

		return result;
	}	

	private class ItemHolder {

		TextViewPlus name;
	}	
}
