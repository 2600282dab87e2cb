/*
 * Builds AbsListView rows from GenericMenu entries, each with a title, an image loaded through
 * IceImageManager and, for premium entries, a border and crown indicator. Rows are inflated once,
 * themed through mTheme and cached in a MenuViewHolder tag. Each getView call then rebinds text,
 * image and premium state. Premium rows are activated whenever GuestUserInfo does not allow
 * premium and are added to the inherited premiumViews. The constructor registers every new adapter
 * with GuestUserInfo.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.listeners.ListActiveOnTouchListener;

import java.util.List;

public class MenuAdapter extends BaseIceAdapter {

	public static final String TAG = MenuAdapter.class.getSimpleName();
	
	private List<GenericMenu> menus;
	private LayoutInflater inflater;

	public MenuAdapter(Context context, List<GenericMenu> menus) {
		this.context = context;
		// Keeps the caller's list itself, not a copy, so changes to it appear once the adapter is
		// notified.
		this.menus = menus;
		inflater = LayoutInflater.from(this.context);
		
		GuestUserInfo.getInstance().registerAdapter(this);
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

			view = inflater.inflate(R.layout.menu_item_layout, null);
			holder.MenuText = view.findViewById(R.id.menuItemName);
			holder.MenuText.setBackground(mTheme.colorCardBgGradient(context));
			holder.MenuImage = view.findViewById(R.id.menuItemImage);
			holder.MenuImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			holder.MenuPremiumDecoration = view.findViewById(R.id.menuItemPremiumDecoration);
			// Tablets pass 5 as the border argument and other devices pass 2. The selected
			// decoration below uses the same selector and value.
			holder.MenuPremiumDecoration.setBackground(mTheme.premiumMenuBorderSelector(context, Utility.isTabletDevice(context) ? 5 : 2));
			view.findViewById(R.id.menuItemSelectedDecoration).setBackground(mTheme.premiumMenuBorderSelector(context, Utility.isTabletDevice(context) ? 5 : 2));
			
			view.findViewById(R.id.menuItemPremiumIndicator).setBackground(mTheme.premiumMenuIndicatorSelector(context));
			((ImageView)view.findViewById(R.id.menuItemPremiumIndicatorImage)).setImageDrawable(mTheme.premiumCrownSelector(context));
			
			view.setTag(holder);
			// The listener is created only on first inflation, with the parent cast to AbsListView
			// and the position this row had at that moment.
			view.setOnTouchListener(new ListActiveOnTouchListener((AbsListView)parent, position));
			
		} else {
			
			view = convertView;
			holder = (MenuViewHolder) view.getTag();
		}
		
		holder.MenuText.setText(menus.get(position).title);
		view.setContentDescription(menus.get(position).title);
		view.setFocusable(true);

		IceImageManager.getInstance().loadImage(context, menus.get(position).imageMedium, holder.MenuImage);

		
		if(menus.get(position).isPremium){
			
			// Activated exactly when isPremiumAllowed() returns false, so the theme's
			// activated-state drawables apply only in that case.
			view.setActivated(!GuestUserInfo.getInstance().isPremiumAllowed());
			holder.MenuPremiumDecoration.setAlpha(1f);
			premiumViews.add(view);
		}else{
			// Non-premium rows reset both the decoration alpha and the activation, because a
			// recycled view may have shown a premium entry before.
			holder.MenuPremiumDecoration.setAlpha(0f);
			view.setActivated(false);
		}
		
		return view;
	}

	private class MenuViewHolder {

		public TextViewPlus MenuText;
		public ImageView MenuImage;
		public RelativeLayout MenuPremiumDecoration;
	}
	
}
