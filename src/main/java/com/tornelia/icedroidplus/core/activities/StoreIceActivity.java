/*
 * While resumed, the activity registers itself as the ActivityAccess listener and clears it on
 * pause, so delivery-time callbacks reach the cart only in the foreground. CART and STORE_TYPE are
 * static, so they outlive the activity and are shared by every instance; the content is an empty
 * FrameLayout.
 */
package com.tornelia.icedroidplus.core.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tornelia.icedroidplus.core.domain.StoreCart;
import com.tornelia.icedroidplus.core.enums.StoreType;
import com.tornelia.icedroidplus.core.utility.ActivityAccess;

import org.joda.time.DateTime;

/**
 * The store's screen. It hosts the store's lists and dialogs; the cart and the store type are
 * shared with them through the statics. A delivery time chosen while it is on screen goes to the
 * cart.
 */
public class StoreIceActivity extends Activity implements ActivityAccess.ActivityAccessListener {
	public static final String TAG = "StoreIceActivity";

	public static StoreCart CART = new StoreCart();
	public static StoreType STORE_TYPE = StoreType.DINING;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityAccess.getInstance().setListener(this);
	}

	@Override
	protected void onPause() {
		ActivityAccess.getInstance().setListener(null);
		super.onPause();
	}

	@Override
	public void updateUserProperties() {
	}

	@Override
	public void onPlayRadio() {
	}

	@Override
	public void onDeliveryTimeSelected(DateTime dateTime) {
		// Overwrites any earlier choice; the cart keeps only the latest time.
		CART.deliveryTime = dateTime;
	}
}
