/*
 * Renders one list row that holds a grid of menu entries for an AllMenu item, and caches the
 * inflated grid in a holder tag so recycled views skip the lookup. The row position decides which
 * adapter and click listener fill the grid. The column count follows the screen orientation each
 * time the view is bound.
 */
package com.tornelia.icedroidplus.core.domain;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.MainMenuAdapter;
import com.tornelia.icedroidplus.core.adapters.MenuAdapter;
import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;
import com.tornelia.icedroidplus.core.global.domain.Row;
import com.tornelia.icedroidplus.core.utility.listeners.MainMenuItemClickListener;
import com.tornelia.icedroidplus.core.utility.listeners.MenuItemClickListener;

public class AllMenusGridRow extends Row<AllMenu> {

    /**
     * Handed to both click listener types so that tapping a grid entry can switch fragments.
     */
    private BaseIceFragment.ChangeFragmentListener changeFragmentListener;

    public AllMenusGridRow(Context context, LayoutInflater inflater, AllMenu allMenu, BaseIceFragment.ChangeFragmentListener listener) {
        super(context, inflater, allMenu);
        changeFragmentListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means nothing can be recycled, so the layout is inflated once and its
        // GridView is stored as the tag; later calls read the tag back instead.
        if(convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.all_menus_grid_layout, null);
            holder.grid = convertView.findViewById(R.id.allmenus_grid);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }

        // This is checked on every bind, not only at inflation, so a recycled view gets the right
        // column count after rotation: 3 in portrait, and 4 for landscape or any other value.
        boolean portrait = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        holder.grid.setNumColumns(portrait ? 3 : 4);

        // Position 0 uses MainMenuAdapter with MainMenuItemClickListener; every other position
        // uses MenuAdapter with a MenuItemClickListener that also receives mItem.systemFunction.
        // Both branches get the same children list, and a new adapter and listener are built on
        // each bind.
        if (position == 0) {
            holder.grid.setAdapter(new MainMenuAdapter(mContext, mItem.children));
            holder.grid.setOnItemClickListener(new MainMenuItemClickListener(mContext, changeFragmentListener));
        } else {
            holder.grid.setAdapter(new MenuAdapter(mContext, mItem.children));
            holder.grid.setOnItemClickListener(new MenuItemClickListener(mContext, mItem.systemFunction, changeFragmentListener));
        }

        return convertView;
    }

    private class Holder {
        GridView grid;
    }
}
