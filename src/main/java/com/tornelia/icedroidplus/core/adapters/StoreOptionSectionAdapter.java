/*
 * Shows the modifiers of one OptionSet as checkbox rows, labelled with the name and any positive
 * price. It writes each check straight into the modifier's selected flag and reports the change to
 * the listener with level + 1. Once, in the constructor, it adds up the weight of the preselected
 * modifiers against maximumModifiers. getView then disables every unchecked row that is over that
 * limit. atModifierCapacity and remainingAvailableWeight are set only in the constructor, so
 * checking rows in this adapter does not change which rows are disabled.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.OptionSet;
import com.tornelia.icedroidplus.core.domain.OptionSetModifier;
import com.tornelia.icedroidplus.core.fragments.StoreOptionSelectionDialogFragment;

import java.math.BigDecimal;
import java.util.List;

public class StoreOptionSectionAdapter extends BaseIceAdapter {

	private OptionSet parentOptionSet;
	/**
	 * The option set's own modifier list, so the selected flags written here change the OptionSet
	 * itself.
	 */
	private List<OptionSetModifier> data;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Nesting depth of this option set; listener callbacks report one level deeper.
	 */
	private int level;
	private StoreOptionSelectionDialogFragment.OnModifierCheckedChangedListener modifierCheckedListener;
	private boolean atModifierCapacity;
	/**
	 * maximumModifiers minus the weight of the modifiers already selected, computed once.
	 */
	private int remainingAvailableWeight;

	public StoreOptionSectionAdapter(Context context, OptionSet parentOptionSet, StoreOptionSelectionDialogFragment.OnModifierCheckedChangedListener modifierCheckedListener, int level) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.parentOptionSet = parentOptionSet;
		data = parentOptionSet.modifiers;
		this.level = level;
		this.modifierCheckedListener = modifierCheckedListener;
		int consumedWeight = 0;
		// The weight sum is only taken when a positive maximum is set.
		if(parentOptionSet.maximumModifiers > 0) {
			for (final OptionSetModifier mod : parentOptionSet.modifiers) {
				if(mod.selected) {
					consumedWeight += mod.weight;
					// Capacity is flagged only when the sum lands exactly on the maximum, and
					// summing stops there. With a maximum of 3 and selected weights 1 and 2, the
					// flag is set and 0 remains. With weights 2 and 2 the flag stays false but
					// remaining becomes -1.
					if(consumedWeight == parentOptionSet.maximumModifiers) {
						atModifierCapacity = true;
						break;
					}
				}
			}
		}

		remainingAvailableWeight = parentOptionSet.maximumModifiers - consumedWeight;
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

		// compareTo returning 1 means a positive price, which is appended after " - ".
		if(data.get(position).price.value.compareTo(BigDecimal.ZERO) == 1) {
			holder.name.setText(data.get(position).name + " - " + data.get(position).price.toCurrencyString());
		} else {
			holder.name.setText(data.get(position).name);
		}

		// Detach the listener of a recycled row before restoring its checked state
		holder.check.setOnCheckedChangeListener(null);
		holder.check.setChecked(data.get(position).selected);
		holder.check.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			// Updates the shared modifier before notifying the listener, so the listener sees the
			// new state.
			data.get(position).selected = isChecked;
			if(modifierCheckedListener != null) {
				modifierCheckedListener.onModifierCheckedChanged(parentOptionSet, data.get(position), isChecked, level + 1);
			}
		});

		// Mark disabled for user selection if weight limit reached
		if(((atModifierCapacity || data.get(position).weight > remainingAvailableWeight) && !holder.check.isChecked())) {
			holder.check.setEnabled(false);
			convertView.setAlpha(0.5f);
		} else {
			// Re-enabling and restoring full opacity is needed because a recycled row may have
			// been disabled for another modifier.
			holder.check.setEnabled(true);
			convertView.setAlpha(1f);
		}

		return convertView;
	}
	
	private class ItemHolder{
		CheckBox check;
		TextViewPlus name;
	}
}
