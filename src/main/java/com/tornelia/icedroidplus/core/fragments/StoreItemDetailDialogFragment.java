/*
 * An edit dialog for one store item. onCreateView reads the item from the arguments and copies its
 * quantity into a working field, and loadFragment binds the name, quantity, minus and plus
 * buttons, instructions and the Done button. The steppers change only the working quantity. The
 * item itself changes only when Done is tapped, after which the listener is told and the dialog
 * closes.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.StoreItem;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

/**
 * Shows the store item of the "item" argument and lets the guest change its quantity and special
 * instructions; Done writes them into the item and tells the listener.
 */
public class StoreItemDetailDialogFragment extends BaseIceDialogFragment {
	public static final String TAG = "StoreItemDetailDialogFragment";

	private StoreItem item;
	private int quantity;
	private TextViewPlus quantityView;
	private EditText instructions;
	private ButtonPlus done;
	private OnStoreItemUpdatedListener onStoreItemUpdatedListener;

	public interface OnStoreItemUpdatedListener {
		void onStoreItemUpdated();
	}

	public void setOnStoreItemUpdatedListener(OnStoreItemUpdatedListener listener) {
		onStoreItemUpdatedListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The caller must put a StoreItem under "item" in the arguments; without it, item is null
		// and the next line throws.
		item = getArguments().getParcelable("item");
		quantity = item.quantity;
		return super.onCreateView(inflater, R.layout.store_item_detail_dialog_fragment_layout);
	}

	@Override
	protected void loadFragment() {
		((TextViewPlus) view.findViewById(R.id.storeitemdetail_name)).setText(item.name);
		quantityView = view.findViewById(R.id.storeitemdetail_quantity);
		quantityView.setText(IceNumberManager.formatNumber(quantity));
		view.findViewById(R.id.storeitemdetail_minus).setOnClickListener(v -> changeQuantity(-1));
		view.findViewById(R.id.storeitemdetail_plus).setOnClickListener(v -> changeQuantity(1));
		instructions = view.findViewById(R.id.storeitemdetail_instructions);
		instructions.setText(item.specialInstructions);
		done = view.findViewById(R.id.storeitemdetail_done);
		done.setBackground(mTheme.rectRoundCornerActiveColor(context));
		done.setOnClickListener(v -> {
			item.quantity = quantity;
			item.specialInstructions = instructions.getText().toString();
			// The listener is called with no arguments, so it must read the new quantity and
			// instructions from the item; with no listener set, the dialog just closes.
			if (onStoreItemUpdatedListener != null) onStoreItemUpdatedListener.onStoreItemUpdated();
			dismiss();
		});
	}

	/** The quantity stays at least 1. */
	private void changeQuantity(int step) {
		// Example: at 1, minus gives max(1, 0) = 1, so it stays 1; at 3, plus gives 4.
		quantity = Math.max(1, quantity + step);
		quantityView.setText(IceNumberManager.formatNumber(quantity));
	}

	@Override
	protected void setIceDescriptions() {
		// Runs after loadFragment, so instructions and done are already bound here.
		instructions.setHint(IceDescriptions.get("stores", "specialInstructionsLabel"));
		done.setText(IceDescriptions.get("stores", "doneLabel"));
	}
}
