/*
 * Item click handler for adapter-backed grids: the menu is looked up in the adapter at tap time,
 * while the system function stays fixed for the listener's life.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;

/**
 * A tap on a grid's item hands the adapter's menu at that position, with the system function, to
 * the ChangeFragmentListener.
 */
public class MenuItemClickListener implements AdapterView.OnItemClickListener {
    private final String systemFunction;
    private final BaseIceFragment.ChangeFragmentListener listener;

    public MenuItemClickListener(Context context, String systemFunction, BaseIceFragment.ChangeFragmentListener listener) {
        this.systemFunction = systemFunction;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items must be GenericMenu objects, or this cast throws ClassCastException;
        // the view and id arguments are not used.
        listener.onChangeFragment((GenericMenu) parent.getItemAtPosition(position), systemFunction);
    }
}
