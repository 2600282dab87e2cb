/*
 * Backs a ListView of StoreItem entries. Each row shows the name, the price or a complimentary
 * label, and an optional description and image. getView themes a row once when it is inflated and
 * keeps its views in an ItemHolder tag for reuse. On every bind it refills the views and sets a
 * new StoreItemAddListener carrying the item and the isUpSell flag, so tapping a row hands that
 * item to the listener.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.StoreItem;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.listeners.StoreItemAddListener;

import java.math.BigDecimal;
import java.util.List;

public class StoreItemsAdapter extends BaseIceAdapter {

	
	public final static String TAG = "StoreItemsAdapter";
    private Context context;
    /**
     * Fixed at construction and passed unchanged to each row's click listener.
     */
    private boolean isUpSell;
	/**
	 * Stored by reference, so edits the caller makes appear once the adapter is notified.
	 */
	private List<StoreItem> data;
	private LayoutInflater inflater;

	public StoreItemsAdapter(Context context, List<StoreItem> data, boolean isUpSell) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.data = data;
        this.isUpSell = isUpSell;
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
		if(convertView == null){
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.store_item_layout, null);
			holder.image = convertView.findViewById(R.id.diningitem_image);
			holder.name = convertView.findViewById(R.id.diningitem_name);
			holder.description = convertView.findViewById(R.id.diningitem_description);
			holder.price = convertView.findViewById(R.id.diningitem_price);
			holder.name.setTextColor(mTheme.listItemActiveTextSelector(context));
			holder.description.setTextColor(mTheme.listItemActiveTextSelector(context));
			holder.price.setTextColor(mTheme.listItemActiveTextSelectorInverted(context));
			// The row background selector goes on the inner main layout rather than the row root.
			View mainLayout = convertView.findViewById(R.id.diningitem_main);
			mainLayout.setBackground(mTheme.listItemActiveBgSelector(context));
			convertView.setTag(holder);
		}else
			holder = (ItemHolder) convertView.getTag();

		// Surrounding whitespace is trimmed from the name; a null name would throw here.
		holder.name.setText(data.get(position).name.trim());
		// compareTo ignores scale, so 0.00 counts as zero. A price of 2.50 shows its currency
		// string, while 0 or any negative value shows the complimentary label looked up under the
		// "currency" group.
		if(data.get(position).price.value.compareTo(BigDecimal.ZERO) > 0) {
			holder.price.setText(data.get(position).price.toCurrencyString());
		} else {
			holder.price.setText(IceDescriptions.get("currency", "complimentaryItemLabel"));
		}

		// A null or empty description hides the view. A whitespace-only description passes this
		// check and shows as empty text after trimming.
		if(data.get(position).description != null && !data.get(position).description.isEmpty()) {
			holder.description.setText(data.get(position).description.trim());
			// Visibility is set in both branches because a recycled row may have hidden it for an
			// earlier item.
			holder.description.setVisibility(View.VISIBLE);
		} else {
			holder.description.setVisibility(View.GONE);
		}

		// The image view is shown only when there is an image reference to load, and it is hidden
		// again for recycled rows without one.
		if(!Utility.isStringNullOrEmpty(data.get(position).imageMedium)) {
			IceImageManager.getInstance().loadImage(context, data.get(position).imageMedium, holder.image);
			holder.image.setVisibility(View.VISIBLE);
		} else
			holder.image.setVisibility(View.GONE);

		// A new listener is attached on each bind, so it always refers to the item now in this
		// row.
		convertView.setOnClickListener(new StoreItemAddListener(context, data.get(position), isUpSell));
		return convertView;
	}
	
	private class ItemHolder{
		ImageView image;
		TextViewPlus name;
		TextViewPlus description;
		TextViewPlus price;
	}
}
