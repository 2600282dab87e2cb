/*
 * Static pass-throughs to android.util.Log at debug and error levels, with or without a throwable.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.util.Log;

/**
 * The app's one way to log; writes to android.util.Log.
 */
public class IceLogger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
