/*
 * Lists plain string options in a checkable picker and records which option was selected when the
 * adapter was built. The constructor copies the options and scans for the first entry equal to
 * selectedOption, storing its index for getSelectedPosition. getView only inflates, themes and
 * fills the CheckedTextViewPlus rows.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.CheckedTextViewPlus;
import com.tornelia.icedroidplus.core.R;

import java.util.ArrayList;
import java.util.List;

public class OptionsListAdapter extends BaseIceAdapter {

	public static final String TAG = OptionsListAdapter.class.getSimpleName();

	private Context context;

	private List<String>	 data = new ArrayList<String>();
	private LayoutInflater   inflater;
	/**
	 * Stays -1 when selectedOption is null or matches no option.
	 */
	private int				 selectedPosition = -1;

	public OptionsListAdapter(Context context, List<String> options, String selectedOption) {

		// - cache the context
		this.context = context;

		// - cache the inflator
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// - cache the data
		this.data.addAll(options);

		// - select the current option
		for (int i = 0; i < this.data.size(); i++) {

			// equals is called on the list entry, so a null selectedOption never matches. With
			// duplicates the early return keeps the first index: options A, B, B with
			// selectedOption B give 1.
			if(this.data.get(i).equals(selectedOption)){

				this.selectedPosition = i;
				return;
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// + Adapter Overrides
	// //////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int index) {

		return data.get(index);
	}

	public int getSelectedPosition(){

		return this.selectedPosition;
	}

	@Override
	public View getView(int index, View convertedView, ViewGroup parent) {

		final View result;
		final ItemHolder holder;

		if (convertedView == null) {

			result = convertedView = inflater.inflate(R.layout.options_picker_item, null);

			holder = new ItemHolder();
			holder.item	= convertedView.findViewById(R.id.optionspicker_item);
			// The background and text selectors follow the checked state of the item view.
			holder.item.setBackground(mTheme.pickerItemCheckedBgSelector(context));
			holder.item.setTextColor(mTheme.pickerItemCheckedTextSelector(context));

			convertedView.setTag(holder);

		} else {

			result = convertedView;
			holder = (ItemHolder) result.getTag();
		}

		// Only the text is set here. The checked state is never touched by this adapter.
		holder.item.setText(data.get(index));
		
		return result;
	}

	@Override
	public long getItemId(int index) {

		return index;
	}	

	private class ItemHolder {

		CheckedTextViewPlus	item;
	}	
}
