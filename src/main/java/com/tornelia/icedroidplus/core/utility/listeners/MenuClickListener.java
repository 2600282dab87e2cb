/*
 * Click handler bound at construction to one menu and one system function, which it forwards
 * unchanged to the ChangeFragmentListener on every tap.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

import android.content.Context;
import android.view.View;

import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;

/**
 * A tap on a tile hands its menu and the system function to the ChangeFragmentListener.
 */
public class MenuClickListener implements View.OnClickListener {
    private final String sysFunction;
    private final BaseIceFragment.ChangeFragmentListener listener;
    private final GenericMenu menu;

    public MenuClickListener(Context context, String sysFunction, BaseIceFragment.ChangeFragmentListener listener, GenericMenu menu) {
        this.sysFunction = sysFunction;
        this.listener = listener;
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // The tapped view is not read, so every view sharing one instance reports the same menu;
        // each tile needs its own listener.
        listener.onChangeFragment(menu, sysFunction);
    }
}
