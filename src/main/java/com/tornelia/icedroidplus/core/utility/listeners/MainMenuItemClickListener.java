/*
 * Grid item handler for the main menu: it reuses MenuItemClickListener with null as the system
 * function, so every tapped menu reaches the listener paired with that null.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

import android.content.Context;

import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;

/**
 * Main-menu grid items have no system function: the menu is handed on alone.
 */
public class MainMenuItemClickListener extends MenuItemClickListener {
    public MainMenuItemClickListener(Context context, BaseIceFragment.ChangeFragmentListener listener) {
        super(context, null, listener);
    }
}
