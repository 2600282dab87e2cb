/*
 * Builds a MenuClickListener for a main-menu tile by passing null as its second constructor
 * argument and the context, fragment-change listener and menu unchanged.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

import android.content.Context;

import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;

/**
 * A main-menu tile has no system function: its menu is handed on alone.
 */
public class MainMenuClickListener extends MenuClickListener {
    public MainMenuClickListener(Context context, BaseIceFragment.ChangeFragmentListener listener, GenericMenu menu) {
        super(context, null, listener, menu);
    }
}
