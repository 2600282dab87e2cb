/*
 * RecyclerView adapter that shows menus as cards with a title and an image, each card a fixed
 * share of the screen width. onCreateViewHolder inflates and themes a card, and onBindViewHolder
 * fills in the menu's title and image and sets its premium state. The constructor registers the
 * adapter with the GuestUserInfo singleton. Premium menus get a border and go into the inherited
 * premiumViews collection, and they are marked activated while the guest is not allowed premium
 * content. Taps are handled by MenuClickListener, which gets the context, sysFunction, the
 * fragment-change listener and the menu.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.listeners.ListActiveOnTouchListener;
import com.tornelia.icedroidplus.core.utility.listeners.MenuClickListener;

import java.util.List;

public class SubMenuAdapter extends BaseIceRecyclerAdapter
{
    public static final String TAG = SubMenuAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    private List<GenericMenu> menus;
    private String sysFunction;
    private BaseIceFragment.ChangeFragmentListener changeFragmentListener;

    public interface OnItemClicked
    {
        void onItemClick(View view, int position);
    }

    public SubMenuAdapter(Context context, List<GenericMenu> menus, String sysFunction, BaseIceFragment.ChangeFragmentListener changeFragmentListener)
    {
        this.context = context;
        this.menus = menus;
        this.sysFunction = sysFunction;
        this.changeFragmentListener = changeFragmentListener;
        inflater = LayoutInflater.from(this.context);
        // Every new instance registers itself here, as soon as it is constructed.
        GuestUserInfo.getInstance().registerAdapter(this);
    }

    @Override
    public int getItemCount()
    {
        return menus.size();
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        LinearLayout parentLayout;
        TextViewPlus titleView;
        ImageView imageView;
        RelativeLayout premiumDecoration;
        LinearLayout.LayoutParams parentParams;

        parentLayout = (LinearLayout)inflater.inflate(R.layout.recycler_menu_item_layout, null);

        // Card width is the screen width divided by the menu_items_per_page integer resource, with
        // the height filling the parent. For example, 1080 px at 4 per page gives 270 px cards.
        parentParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels / context.getResources().getInteger(R.integer.menu_items_per_page), LinearLayout.LayoutParams.MATCH_PARENT));

        parentLayout.setLayoutParams(parentParams);

        titleView = parentLayout.findViewById(R.id.menuItemName);
        titleView.setBackground(mTheme.colorCardBgGradient(context));

        imageView = parentLayout.findViewById(R.id.menuItemImage);
        imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        premiumDecoration = parentLayout.findViewById(R.id.menuItemPremiumDecoration);
        // The border selector gets 5 on tablets and 2 on other devices, for both the premium and
        // the selected decoration.
        premiumDecoration.setBackground(mTheme.premiumMenuBorderSelector(context, (Utility.isTabletDevice(context)) ? 5 : 2));

        View selectedDecoration = parentLayout.findViewById(R.id.menuItemSelectedDecoration);
        selectedDecoration.setBackground(mTheme.premiumMenuBorderSelector(context, (Utility.isTabletDevice(context)) ? 5 : 2));

        parentLayout.findViewById(R.id.menuItemPremiumIndicator).setBackground(mTheme.premiumMenuIndicatorSelector(context));
        ((ImageView)parentLayout.findViewById(R.id.menuItemPremiumIndicatorImage)).setImageDrawable(mTheme.premiumCrownSelector(context));

        return new MenuViewHolder(titleView, imageView, premiumDecoration, parentLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        MenuViewHolder holder;
        holder = (MenuViewHolder)viewHolder;
        holder.MenuText.setText(menus.get(position).title);
        holder.MenuParent.setContentDescription(menus.get(position).title); // sets Talkback reader
        holder.MenuParent.setFocusable(true);

        IceImageManager.getInstance().loadImage(context, menus.get(position).imageMedium, holder.MenuImage);

        // A premium card is activated only while GuestUserInfo reports that premium is not
        // allowed, and its view is added to premiumViews each time it is bound.
        if (menus.get(position).isPremium)
        {
            holder.MenuParent.setActivated(!GuestUserInfo.getInstance().isPremiumAllowed());
            holder.MenuPremiumDecoration.setVisibility(View.VISIBLE);
            premiumViews.add(holder.MenuParent);
        }
        else
        {
            // Non-premium cards reset the activated state and hide the premium border, because a
            // recycled holder may still show them from a premium menu.
            holder.MenuParent.setActivated(false);
            holder.MenuPremiumDecoration.setVisibility(View.GONE);
        }

        // New touch and click listeners are made on every bind, so they always refer to the menu
        // at the current position.
        holder.MenuParent.setOnTouchListener(new ListActiveOnTouchListener(viewHolder, position));
        holder.MenuParent.setOnClickListener(new MenuClickListener(context, sysFunction, changeFragmentListener, menus.get(position)));
    }

    /**
     * The card's root LinearLayout is passed to the superclass as the item view. It is also
     * MenuParent, the view that gets the listeners and the activated state.
     */
    public static class MenuViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView MenuImage;
        public LinearLayout MenuParent;
        public TextViewPlus MenuText;
        public RelativeLayout MenuPremiumDecoration;

        public MenuViewHolder(TextViewPlus MenuText, ImageView MenuImage, RelativeLayout MenuPremiumDecoration, LinearLayout MenuParent)
        {
            super(MenuParent);
            this.MenuText = MenuText;
            this.MenuImage = MenuImage;
            this.MenuPremiumDecoration = MenuPremiumDecoration;
            this.MenuParent = MenuParent;
        }
    }
}
