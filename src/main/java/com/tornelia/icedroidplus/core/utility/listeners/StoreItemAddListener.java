/*
 * Click handler that adds one store item to the cart held in StoreIceActivity's static CART, which
 * every listener instance shares, and logs whether it came as an upsell.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

import android.content.Context;
import android.view.View;

import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.domain.StoreItem;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

/**
 * A tap on a store item puts it in the cart; an item already there gets one more.
 */
public class StoreItemAddListener implements View.OnClickListener {
    public static final String TAG = "StoreItemAddListener";

    private Context context;
    private StoreItem item;
    private boolean isUpSell;

    public StoreItemAddListener(Context context, StoreItem item, boolean isUpSell) {
        this.context = context;
        this.item = item;
        this.isUpSell = isUpSell;
    }

    @Override
    public void onClick(View v) {
        // contains relies on StoreItem equality; only an item already in the cart has its quantity
        // raised, and in both cases the same item object is then passed to notifyItemsChanged.
        if (StoreIceActivity.CART.items.contains(item)) item.quantity++;
        StoreIceActivity.CART.notifyItemsChanged(item, true, false);
        IceLogger.d(TAG, (isUpSell ? "Upsell item added: " : "Item added: ") + item.name);
    }
}
