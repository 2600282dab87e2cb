package com.tornelia.icedroidplus.core.utility.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornelia.icedroidplus.core.R;

/**
 * While a menu tile is touched, its menuItemSelectedDecoration is selected, so its border shows.
 * The touch is not consumed: the tap still reaches the tile's or the list's click listener.
 */
public class ListActiveOnTouchListener implements View.OnTouchListener {

    // The touched view is the tile itself, so neither the list nor the position is kept.
    public ListActiveOnTouchListener(AbsListView list, int position) {
    }

    public ListActiveOnTouchListener(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            v.findViewById(R.id.menuItemSelectedDecoration).setSelected(action == MotionEvent.ACTION_DOWN);
        }
        return false;
    }
}
