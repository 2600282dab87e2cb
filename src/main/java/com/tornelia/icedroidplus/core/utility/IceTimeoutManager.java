/*
 * Runs two restartable countdowns on the main thread's Handler. startTimer schedules a return to
 * IceLauncherActivity after five idle minutes, and startWindowTimer schedules dimming a window to
 * the darkest level after two. Each start call first removes the pending task of its own kind, so
 * callers restart a countdown by calling start again. Both effects act only on in-room devices.
 */
package com.tornelia.icedroidplus.core.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.tornelia.icedroidplus.activities.IceLauncherActivity;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;

/**
 * Screen timeouts of the in-room device: a touch restores full brightness, an idle window dims
 * after WINDOW_TIMEOUT and an idle app returns to the dashboard after INACTIVITY_TIMEOUT.
 */
public class IceTimeoutManager {
    public static final String TAG = "IceTimeoutManager";
    /**
     * 5 × 60 × 1000 = 300000 ms; WINDOW_TIMEOUT is 120000 ms.
     */
    public static final long INACTIVITY_TIMEOUT = 5 * 60 * 1000;
    public static final long WINDOW_TIMEOUT = 2 * 60 * 1000;
    /** Window brightness per dim level: 0 darkest, 2 the system's own. */
    private static final float[] DIM_LEVELS = {0.05f, 0.4f, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE};

    private static IceTimeoutManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable inactivityTask;
    private Runnable windowTask;

    public static synchronized IceTimeoutManager getInstance() {
        if (instance == null) instance = new IceTimeoutManager();
        return instance;
    }

    public void setDimLevel(Context context, Window window, int level) {
        // Other devices return before the window is touched.
        if (!GlobalSettings.getInstance().isInRoomDevice) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        // level must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
        lp.screenBrightness = DIM_LEVELS[level];
        window.setAttributes(lp);
    }

    public void startTimer(Context context) {
        handler.removeCallbacks(inactivityTask);
        // The application context outlives any activity, so the delayed task holds no activity.
        // NEW_TASK is required to start an activity from it, and CLEAR_TOP drops the activities
        // above an existing launcher.
        Context app = context.getApplicationContext();
        inactivityTask = () -> {
            // The device type is checked when the timer fires, not when it starts.
            if (GlobalSettings.getInstance().isInRoomDevice) {
                app.startActivity(new Intent(app, IceLauncherActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        };
        handler.postDelayed(inactivityTask, INACTIVITY_TIMEOUT);
    }

    public void startWindowTimer(Context context, Window window) {
        handler.removeCallbacks(windowTask);
        // The task holds the given window and context until it runs or the next call removes it.
        windowTask = () -> setDimLevel(context, window, 0);
        handler.postDelayed(windowTask, WINDOW_TIMEOUT);
    }
}
