/*
 * Builds the main menu grid or list, where each row shows a title and a remote image, with extra
 * decoration for premium entries. The constructor registers this adapter with the GuestUserInfo
 * singleton. getView ties each premium row's activated state to whether premium use is allowed and
 * collects those rows in premiumViews, inherited from the base adapter. Theme drawables and the
 * touch listener are attached only when a row is first inflated.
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

public class MainMenuAdapter extends BaseIceAdapter {

	public static final String TAG = "MainMenuAdapter";
	private LayoutInflater inflater;
	private List<GenericMenu> menus;
	
	/**
	 * context is the inherited field; it is assigned before the inflater is built from it.
	 */
	public MainMenuAdapter(Context context, List<GenericMenu> menus) {
		
		this.context = context;
		this.menus = menus;
		this.inflater = LayoutInflater.from(this.context);
		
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
		
		View view;
		MenuViewHolder holder;
		
		if (convertView == null) {
			
			holder = new MenuViewHolder();

			view = this.inflater.inflate(R.layout.menu_item_layout,null);
			holder.MenuText = view.findViewById(R.id.menuItemName);
			
			holder.MenuText.setBackground(this.mTheme.colorCardBgGradient(this.context));
			
			holder.MenuImage = view.findViewById(R.id.menuItemImage);
			holder.MenuImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			holder.MenuPremiumDecoration = view.findViewById(R.id.menuItemPremiumDecoration);
			// The border selector gets 5 on tablets and 2 on other devices. The selected-state
			// decoration below uses the same value.
			holder.MenuPremiumDecoration.setBackground(this.mTheme.premiumMenuBorderSelector(this.context, Utility.isTabletDevice(this.context) ? 5 : 2));
			
			View selectedDeco = view.findViewById(R.id.menuItemSelectedDecoration);
			selectedDeco.setBackground(this.mTheme.premiumMenuBorderSelector(this.context, Utility.isTabletDevice(this.context) ? 5 : 2));
			
			View premiumIndicator = view.findViewById(R.id.menuItemPremiumIndicator);
			premiumIndicator.setBackground(this.mTheme.premiumMenuIndicatorSelector(this.context));
			
			ImageView premiumIndicatorImage = view.findViewById(R.id.menuItemPremiumIndicatorImage);
			premiumIndicatorImage.setImageDrawable(this.mTheme.premiumCrownSelector(this.context));
			
			view.setTag(holder);
			
			// parent must be an AbsListView, or this cast throws. The listener is attached only on
			// first inflation, along with the position at that moment.
			view.setOnTouchListener(new ListActiveOnTouchListener((AbsListView) parent, position));
			
		} else{
			
			view = convertView;
			holder = (MenuViewHolder)view.getTag();
			
		}
		
		holder.MenuText.setText(menus.get(position).title);
		
		// The title doubles as the row's accessibility description, and the row is made focusable
		// on every bind.
		view.setContentDescription(menus.get(position).title);
		view.setFocusable(true);
		
		IceImageManager.getInstance().loadImage(context, menus.get(position).imageMedium, holder.MenuImage);
		
		// A premium row is activated only when premium use is not allowed, which shows the locked
		// state through the selectors. Each bind adds the row view to premiumViews again.
		if(menus.get(position).isPremium){
			
			//If we can use premium features, then do not set this item as activated.
			view.setActivated(!GuestUserInfo.getInstance().isPremiumAllowed());
			
			holder.MenuPremiumDecoration.setVisibility(View.VISIBLE);
			premiumViews.add(view);
			
		} else{
			
			// Hidden and deactivated explicitly because a recycled view may have come from a premium row.
			holder.MenuPremiumDecoration.setVisibility(View.GONE);
			view.setActivated(false);
			
		}
		
		return view;
		
	}
	
	/**
	 * Only the views that change per row are cached; the selected decoration and premium indicator
	 * are styled once and not held.
	 */
	private class MenuViewHolder {
		public TextViewPlus MenuText;
		public ImageView MenuImage;
		public RelativeLayout MenuPremiumDecoration;
	}

}
