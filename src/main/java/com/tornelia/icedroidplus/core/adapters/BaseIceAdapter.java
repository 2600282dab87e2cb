package com.tornelia.icedroidplus.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIceAdapter extends BaseAdapter {
    protected Context context;
    protected List<View> premiumViews = new ArrayList<>();
    protected IceThemeUtils mTheme = new IceThemeUtils();

    /**
     * context must be an Activity because of the cast, and the views are changed on its UI thread.
     * Adapters that keep their context in a field of their own leave this one null and track no
     * premium views, so for them the call does nothing.
     */
    public void notifyPremiumChanged(boolean premium) {
        if (context == null) return;
        ((Activity)context).runOnUiThread(() -> {
            for (View view : premiumViews) {
                // Premium deactivates the row and hides its decoration. Non-premium does the
                // opposite. Every view in premiumViews must contain menuItemPremiumDecoration.
                if (premium) {
                    view.setActivated(false);
                    view.findViewById(R.id.menuItemPremiumDecoration).setAlpha(0);
                }
                else {
                    view.setActivated(true);
                    view.findViewById(R.id.menuItemPremiumDecoration).setAlpha(1);
                }
            }
        });
    }
}
