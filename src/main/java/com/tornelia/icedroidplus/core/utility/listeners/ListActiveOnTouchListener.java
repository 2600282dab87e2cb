/*
 * Marks a tile's decoration selected on ACTION_DOWN and clears it on ACTION_UP or ACTION_CANCEL.
 * With a RecyclerView holder it stops there and returns false. With an AbsListView it consumes
 * every event and turns an up inside the tile into performItemClick.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornelia.icedroidplus.core.R;

/**
 * While a menu tile is touched, its menuItemSelectedDecoration is selected, so its border shows.
 * A recycler tile does not consume the touch: the tap reaches its own click listener. A grid tile
 * is focusable, so its list performs no item click for it: the tile takes the touch and, when it
 * ends on the tile, hands it to the list as an item click itself.
 */
public class ListActiveOnTouchListener implements View.OnTouchListener {

    // Tiles are recycled, so the position the tile shows is looked up when it is tapped.
    private final AbsListView list;

    public ListActiveOnTouchListener(AbsListView list, int position) {
        this.list = list;
    }

    /**
     * Neither holder nor position is kept; list stays null, which selects the recycler path in
     * onTouch.
     */
    public ListActiveOnTouchListener(RecyclerView.ViewHolder holder, int position) {
        this.list = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // Moves leave the decoration as it is. CANCEL clears it, so a drag that a parent takes
        // over does not leave the border showing.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            v.findViewById(R.id.menuItemSelectedDecoration).setSelected(action == MotionEvent.ACTION_DOWN);
        }
        if (list == null) {
            return false;
        }
        // Coordinates are relative to v, so this checks that the finger lifted inside the tile: x
        // in [0, width) and y in [0, height). Example: on a tile 200 px wide, an up at x 210 gives
        // no click.
        if (action == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getX() < v.getWidth()
                && event.getY() >= 0 && event.getY() < v.getHeight()) {
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        // Returning true keeps the rest of the gesture coming to this listener, including the up
        // that triggers the click.
        return true;
    }
}
