/*
 * Shows the items of a store order as list rows: the name with its quantity, special instructions,
 * an HTML list of the selected modifiers, the price or a complimentary label, an optional time and
 * a remove button. getView inflates and themes a row only when it gets no recycled view, keeps the
 * row's child views in an ItemHolder stored as the view's tag, and then binds the current item on
 * every call. When clicks are allowed, tapping a row opens the item detail dialog in edit mode,
 * and the remove button takes the item out of the shared StoreIceActivity.CART. Either action then
 * calls notifyDataSetChanged to redraw the list.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.domain.OptionSet;
import com.tornelia.icedroidplus.core.domain.OptionSetModifier;
import com.tornelia.icedroidplus.core.domain.StoreItem;
import com.tornelia.icedroidplus.core.fragments.StoreItemDetailDialogFragment;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceHtmlRenderer;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.math.BigDecimal;
import java.util.List;

public class StoreOrderItemListAdapter extends BaseIceAdapter {
	public static final String TAG = StoreOrderItemListAdapter.class.getSimpleName();
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so changes the caller makes to this list appear on the next redraw.
	 */
	private List<StoreItem> data;
	/**
	 * Controls only whether the remove button is visible, not whether it has a click handler.
	 */
	private boolean showItemRemoval;
	/**
	 * When true, getView attaches the edit and remove click handlers; when false, the row swallows
	 * every touch instead.
	 */
	private boolean allowClick;
	
	public StoreOrderItemListAdapter(Context context, List<StoreItem> data, boolean showItemRemoval, boolean allowClick) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.showItemRemoval = showItemRemoval;
		this.allowClick = allowClick;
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
		ItemHolder holder;
		
		// Theming runs only when a row is first inflated, so recycled rows keep the drawables and
		// colour selectors they already have.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.store_order_item_layout, null);
			holder.remove = convertView.findViewById(R.id.storeorderitem_remove);
			holder.name = convertView.findViewById(R.id.storeorderitem_name);
			holder.specialInstructions = convertView.findViewById(R.id.storeorderitem_specialinstructions);
			holder.modifiers = convertView.findViewById(R.id.storeorderitem_modifiers);
			holder.price = convertView.findViewById(R.id.storeorderitem_price);
			holder.content = convertView.findViewById(R.id.storeorderitem_content);
			holder.time = convertView.findViewById(R.id.storeorderitem_time);
			
			convertView.findViewById(R.id.storeorderitem_contentbg).setBackground(mTheme.listItemActiveBgSelector(context));
			holder.remove.setImageDrawable(mTheme.iconStoreOrderRemove(context));
			holder.name.setTextColor(mTheme.listItemActiveTextSelector(context));
			holder.specialInstructions.setTextColor(mTheme.listItemActiveTextSelector(context));
			holder.modifiers.setTextColor(mTheme.listItemActiveTextSelector(context));
			holder.price.setTextColor(mTheme.listItemActiveTextSelectorInverted(context));
			holder.time.setTextColor(mTheme.listItemActiveTextSelectorInverted(context));
			
			convertView.setTag(holder);
		}
		else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		// A quantity above 1 puts the formatted quantity in parentheses before the name, as "(3)
		// Latte"; a quantity of 1 or less shows the bare name.
		if (data.get(position).quantity > 1) {
			holder.name.setText("(" + IceNumberManager.formatNumber(data.get(position).quantity) + ") " + data.get(position).name);
		}
		else {
			holder.name.setText(data.get(position).name);
		}
		
		String instructions = data.get(position).buildFullInstructions();
		// Hiding on null or empty is what clears instructions left behind by a recycled row.
		if (!Utility.isStringNullOrEmpty(instructions)) {
			holder.specialInstructions.setText(instructions);
			holder.specialInstructions.setVisibility(View.VISIBLE);
		} else {
			holder.specialInstructions.setVisibility(View.GONE);
		}
		
		// Depth 0 makes generateModifierString drop the trailing "<br>", so the rendered text does
		// not end with an empty line.
		String modifierText = generateModifierString(data.get(position).optionSets, 0);
		if (modifierText.isEmpty()) {
			holder.modifiers.setVisibility(View.GONE);
		}
		else {
			holder.modifiers.setText(IceHtmlRenderer.fromHtml(modifierText));
			holder.modifiers.setVisibility(View.VISIBLE);
		}
		
		if (allowClick) {
			// The handlers capture this bind's position and look the item up again when clicked,
			// and every rebind replaces them.
			holder.content.setOnClickListener((View v) -> {
				Bundle bundle = new Bundle();
				bundle.putBoolean("edit", true);
				bundle.putParcelable("item", data.get(position));
				
				StoreItemDetailDialogFragment detailFragment = new StoreItemDetailDialogFragment();
				detailFragment.setArguments(bundle);
				detailFragment.setOnStoreItemUpdatedListener(() -> {
					notifyDataSetChanged();
					// Redraws this list and then tells the shared cart that the edited item
					// changed.
					StoreIceActivity.CART.notifyItemsChanged(data.get(position), false, false);
				});
				detailFragment.show(((Activity)context).getFragmentManager(), "StoreItemDetailDialogFragment");
			});
			
			holder.remove.setOnClickListener((View v) -> {
				StoreIceActivity.CART.removeItem(data.get(position));
				notifyDataSetChanged();
			});
		} else {
			// Returning true consumes every touch event, so the row never gets a press or click.
			holder.content.setOnTouchListener((View v, MotionEvent e) -> true);
		}
		
		// Only a total greater than zero is shown as currency; zero, or a negative total, shows
		// the complimentary label.
		if (data.get(position).getItemTotalPrice().value.compareTo(BigDecimal.ZERO) > 0) {
			holder.price.setText(data.get(position).getItemTotalPrice().toCurrencyString());
		}
		else {
			holder.price.setText(IceDescriptions.get("currency", "complimentaryItemLabel"));
		}
		
		if(data.get(position).itemDateTime != null) {
			holder.time.setText(IceCalendarManager.printTimeWithLocale(data.get(position).itemDateTime));
			holder.time.setVisibility(View.VISIBLE);
		}
		else {
			holder.time.setVisibility(View.GONE);
		}
		
		if (showItemRemoval) {
			holder.remove.setVisibility(View.VISIBLE);
		}
		else {
			holder.remove.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Builds HTML from the selected modifiers, recursing into each selected modifier's own option
	 * sets. Set "Milk" with "Oat" selected gives "<br>Milk<br>- Oat<br>", and depth 0 trims it to
	 * "<br>Milk<br>- Oat". Nested lines follow their parent without extra indent. A set with
	 * nothing selected is left out, and an empty list gives "".
	 */
	private String generateModifierString(List<OptionSet> optionSets, int depth) {
		String finalBuildString = "";
		
		for (OptionSet optionSet : optionSets) {
			boolean anySelected = false;
			
			String builtString = "";
			
			builtString += "<br>";
			builtString += optionSet.name;
			
			if (optionSet.modifiers.size() > 0) {
				builtString += "<br>";
			}
			
			for (int i = 0; i < optionSet.modifiers.size(); i++) {
				OptionSetModifier modifier = optionSet.modifiers.get(i);
				
				if (modifier.selected) {
					anySelected = true;
					
					builtString += "- ";
					builtString += modifier.name;
					builtString += "<br>";
					builtString += generateModifierString(modifier.modifierOptionSets, depth + 1);
				}
			}
			
			// An option set is appended only if at least one of its modifiers was selected, so its
			// heading never appears alone.
			if (anySelected) {
				finalBuildString += builtString;
			}
		}
		
		// If we are the main loop, we want to trim off that last line break.
		if (depth == 0) {
			if (finalBuildString.endsWith("<br>")) {
				finalBuildString = finalBuildString.substring(0, (finalBuildString.length() - "<br>".length()));
			}
		}
		
		return finalBuildString;
	}
	
	/**
	 * Caches the row's child views so that recycled rows skip the findViewById lookups.
	 */
	private class ItemHolder {
		public ImageButton remove;
		public LinearLayout content;
		public TextViewPlus name;
		public TextViewPlus modifiers;
		public TextViewPlus specialInstructions;
		public TextViewPlus price;
		public TextViewPlus time;
	}
	
}
