/*
 * setInitialTime is both the outside entry point and the snap step. It records the middle row's
 * position in current and scrolls the row above it to the top. getCurrentValue reads the adapter
 * item at current, so it reflects the last snap or set.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * One column of AlarmTimePicker. It shows three rows and the middle one is the value: when a scroll
 * settles, the column snaps to the nearest row and tells its listener.
 */
public class TimePickerListView extends ListView implements AbsListView.OnScrollListener {

    public static final String TAG = "TimePickerListView";

    public interface OnTimePickerChangedListener {
        void onTimeChanged();
    }

    private OnTimePickerChangedListener listener;
    /**
     * Position of the middle row; only setInitialTime sets it.
     */
    private int current;

    public TimePickerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnTimePickerChangedListener(OnTimePickerChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Centres the row at position, by putting the row above it on top.
     */
    public void setInitialTime(int position) {
        current = position;
        // Position 5 puts row 4 at the top, so rows 4, 5 and 6 show.
        setSelection(position - 1);
    }

    public String getCurrentValue() {
        return (String) getAdapter().getItem(current);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0) {
            View top = getChildAt(0);
            // The top row counts as scrolled off once more than half of it is hidden.
            int first = getFirstVisiblePosition() + (-top.getTop() * 2 > top.getHeight() ? 1 : 0);
            // Plus one, because the value is the row below the top one.
            setInitialTime(first + 1);
            if (listener != null) {
                listener.onTimeChanged();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
