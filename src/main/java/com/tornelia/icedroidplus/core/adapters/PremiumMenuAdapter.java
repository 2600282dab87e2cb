/*
 * Shows GenericMenu entries as display-only rows, each with a title and an image loaded through
 * IceImageManager. The adapter keeps the caller's list directly and inflates
 * premium_menu_item_layout once per recycled row with a MenuViewHolder tag. Title and image are
 * rebound on every call. isEnabled returns false for every position, so the list treats none of
 * the rows as clickable.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;

import java.util.List;

public class PremiumMenuAdapter extends BaseIceAdapter {

	public static final String TAG = MenuAdapter.class.getSimpleName();
	
	private Context context;
	private List<GenericMenu> menus;
	private LayoutInflater inflator;

	public PremiumMenuAdapter(Context context, List<GenericMenu> menus) {
		this.context = context;
		// The caller's list is kept itself, so later changes to it appear once the adapter is
		// notified.
		this.menus = menus;
		inflator = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public GenericMenu getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MenuViewHolder holder;

		View view;
		
		if (convertView == null) {

			holder = new MenuViewHolder();

			view = inflator.inflate(R.layout.premium_menu_item_layout, null);
			holder.MenuText = view.findViewById(R.id.menuItemName);
			// Only the title background is themed. The image view gets its content from
			// IceImageManager on each bind.
			holder.MenuText.setBackground(mTheme.colorCardBgGradient(context));
			holder.MenuImage = view.findViewById(R.id.menuItemImage);
			
			view.setTag(holder);
			
		} else {
			
			view = convertView;
			holder = (MenuViewHolder) view.getTag();
		}
		
		holder.MenuText.setText(menus.get(position).title);

		IceImageManager.getInstance().loadImage(context, menus.get(position).imageMedium, holder.MenuImage);

		
		return view;
	}

	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	private class MenuViewHolder {

		public TextViewPlus MenuText;
		public ImageView MenuImage;
	}
}
