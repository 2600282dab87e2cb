/*
 * Wraps dialog content in a layout that sees every touch before its children do. It hides the soft
 * keyboard and, at most once per five seconds, restarts the timeout timers and dim level through
 * IceTimeoutManager.
 */
package com.tornelia.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.tornelia.icedroidplus.core.utility.IceTimeoutManager;

public class IceDialogContainer extends RelativeLayout {

    public static final String TAG = "IceDialogContainer";

    /**
     * True when the next touch may reset the timers; cleared on a reset and set again by a post
     * 5000 ms later.
     */
    private boolean resetTouchTimer = true;

    public Context context;

    public IceDialogContainer(Context context) {
        super(context);
        this.context = context;
    }

    public IceDialogContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public IceDialogContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Hide the soft keyboard on any touch
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindowToken(), 0);

        // Reset the timeout timers at most once every 5 seconds
        if (resetTouchTimer) {
            // The window comes from the Activity, so with any other context nothing is reset and
            // the flag stays true.
            if(context instanceof Activity) {
                IceTimeoutManager.getInstance().setDimLevel(context, ((Activity) context).getWindow(), 2);
                IceTimeoutManager.getInstance().startTimer(context);
                IceTimeoutManager.getInstance().startWindowTimer(context, ((Activity) context).getWindow());
                resetTouchTimer = false;
                postDelayed(() -> resetTouchTimer = true, 5000);
            }
        }

        // The event is always passed on, so children handle touches as usual.
        return super.dispatchTouchEvent(event);
    }
}
