/*
 * Turns a list of GenericMenu entries into equal-width cells of a RecyclerView, each showing a
 * title and an image, with extra decoration on premium entries. The constructor keeps the caller's
 * list and change-fragment listener and registers the adapter with the GuestUserInfo singleton.
 * onCreateViewHolder inflates and themes a cell once, sizing it from the screen width.
 * onBindViewHolder then fills the cell for a position. It sets the premium look from
 * GuestUserInfo, adds premium roots to the inherited premiumViews collection, and attaches fresh
 * touch and click listeners. The context, mTheme and premiumViews fields are inherited from
 * BaseIceRecyclerAdapter.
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
import com.tornelia.icedroidplus.core.utility.listeners.MainMenuClickListener;

import java.util.List;

public class RecyclerMainMenuAdapter extends BaseIceRecyclerAdapter {

    public final static String TAG = "RecyclerMainMenuAdapter";
    /**
     * Passed on unchanged to every MainMenuClickListener created in onBindViewHolder.
     */
    private BaseIceFragment.ChangeFragmentListener changeFragmentListener;
    /**
     * Stored by reference, not copied, so the caller's later edits show up once the adapter is
     * notified.
     */
    private List<GenericMenu> menus;
    private LayoutInflater inflater;

    public RecyclerMainMenuAdapter(Context context, List<GenericMenu> menus,
                                   BaseIceFragment.ChangeFragmentListener changeFragmentListener) {
        
        super();
        // Assigns the inherited context field, which the theme calls and image loads below rely
        // on.
        this.context = context;
        this.menus = menus;
        this.changeFragmentListener = changeFragmentListener;
        inflater = LayoutInflater.from(context);

        // Every construction registers this instance with the GuestUserInfo singleton.
        GuestUserInfo.getInstance().registerAdapter(this);
    }

    @Override
    public int getItemCount() {
        // A null menus list makes this throw, so the constructor must be given a list.
        return menus.size();
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's XML layout params, which is why
        // params are set explicitly just below.
        LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.recycler_menu_item_layout, null);
        // Cell width is the screen width divided by the integer resource, truncated: 1080 px
        // across 4 items gives 270 px, while 1080 across 7 gives 154 px each and leaves 2 px
        // unused. The resource must not be zero, or the integer division throws.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels / context.getResources().getInteger(R.integer.menu_items_per_page), ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setLayoutParams(params);
        TextViewPlus nameTextView = linearLayout.findViewById(R.id.menuItemName);
        nameTextView.setBackground(mTheme.colorCardBgGradient(context));
        ImageView imageView = linearLayout.findViewById(R.id.menuItemImage);
        // Renders the menu image view on its own hardware layer.
        imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        RelativeLayout premiumBorderRelativeLayout = linearLayout.findViewById(R.id.menuItemPremiumDecoration);
        // The border selector gets 5 on tablets and 2 otherwise. The same choice is repeated for
        // the selected decoration, so the two borders match.
        premiumBorderRelativeLayout.setBackground(mTheme.premiumMenuBorderSelector(context, Utility.isTabletDevice(context) ? 5 : 2));
        View selectedBorderRelativeLayout = linearLayout.findViewById(R.id.menuItemSelectedDecoration);
        selectedBorderRelativeLayout.setBackground(mTheme.premiumMenuBorderSelector(context, Utility.isTabletDevice(context) ? 5 : 2));
        View premiumIndicatorLayout = linearLayout.findViewById(R.id.menuItemPremiumIndicator);
        premiumIndicatorLayout.setBackground(mTheme.premiumMenuIndicatorSelector(context));
        ImageView premiumIndicatorImage = linearLayout.findViewById(R.id.menuItemPremiumIndicatorImage);
        premiumIndicatorImage.setImageDrawable(mTheme.premiumCrownSelector(context));
        // Only the name, image, premium decoration and root are kept in the holder. The indicator
        // views and the selected decoration are themed here once and never touched again per bind.
        return new MenuViewHolder(nameTextView, imageView, premiumBorderRelativeLayout, linearLayout);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {

        MenuViewHolder mHolder = (MenuViewHolder)holder;

        mHolder.MenuText.setText(menus.get(position).title);
        // The image is loaded asynchronously by IceImageManager into the view held by this holder.
        IceImageManager.getInstance().loadImage(context, menus.get(position).imageMedium, mHolder.MenuImage);
        if(menus.get(position).isPremium) {
            // A premium entry is drawn activated when the guest is not allowed premium content, so
            // the state-dependent backgrounds set at creation can change with it.
            mHolder.MenuParent.setActivated(!GuestUserInfo.getInstance().isPremiumAllowed());
            mHolder.MenuPremiumDecoration.setVisibility(View.VISIBLE);
            // Each bind of a premium entry adds its root view to the inherited collection.
            premiumViews.add(mHolder.MenuParent);
        } else {
            // Resetting both the activated state and the visibility matters because a recycled
            // holder may last have shown a premium entry.
            mHolder.MenuParent.setActivated(false);
            mHolder.MenuPremiumDecoration.setVisibility(View.GONE);
        }

        // New listeners are created on every bind and capture the position and menu entry of this
        // bind.
        mHolder.MenuParent.setOnTouchListener(new ListActiveOnTouchListener(holder, position));
        mHolder.MenuParent.setOnClickListener(new MainMenuClickListener(context, changeFragmentListener, menus.get(position)));
    }

    /**
     * Holds the per-cell views so onBindViewHolder never repeats findViewById.
     */
    public static class MenuViewHolder extends RecyclerView.ViewHolder{
        public TextViewPlus MenuText;
        public ImageView MenuImage;
        public RelativeLayout MenuPremiumDecoration;
        public LinearLayout MenuParent;


        public MenuViewHolder(TextViewPlus MenuText, ImageView MenuImage, RelativeLayout PremiumDecoration, LinearLayout Parent) {
            super(Parent);
            this.MenuText = MenuText;
            this.MenuImage = MenuImage;
            this.MenuPremiumDecoration = PremiumDecoration;
            this.MenuParent = Parent;
        }
    }

    public interface OnItemClicked  {
         /**
          * Callback shape receiving the clicked view and its position.
          */
         void onItemClick(View view, int position);
    }
}
