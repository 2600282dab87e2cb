/*
 * Gives RecyclerView adapters a shared theme helper and a list of premium-marked views whose look
 * flips when the premium state changes.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIceRecyclerAdapter extends RecyclerView.Adapter {
    protected Context context;
    protected List<View> premiumViews = new ArrayList<>();
    protected IceThemeUtils mTheme = new IceThemeUtils();

    /**
     * Does nothing while context is null; otherwise context must be an Activity, and the views are
     * changed on its UI thread. Premium true deactivates each tracked view and hides its
     * decoration with alpha 0; false reactivates it and shows the decoration. Every tracked view
     * must contain menuItemPremiumDecoration.
     */
    public void notifyPremiumChanged(boolean premium) {
        if (context != null) {
            ((Activity) context).runOnUiThread(() -> {
                for (View view : premiumViews) {
                    if (premium) {
                        view.setActivated(false);
                        view.findViewById(R.id.menuItemPremiumDecoration).setAlpha(0);
                    } else {
                        view.setActivated(true);
                        view.findViewById(R.id.menuItemPremiumDecoration).setAlpha(1);
                    }
                }
            });
        }
    }
}
