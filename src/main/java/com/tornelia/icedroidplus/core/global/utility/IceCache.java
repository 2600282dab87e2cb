/*
 * Static get and put overloads over one private SharedPreferences file. Each call looks the file
 * up by name. The overload is picked by the type of the default or the value, so a key must be
 * read with the same type it was written with.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept across restarts, in the app's "IceCache" SharedPreferences. Each get returns
 * the given default when the key is absent.
 */
public class IceCache {
    public static final String TAG = "IceCache";
    private static final String PREFERENCES_NAME = "IceCache";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key that holds another type throws ClassCastException, for example a value put as
     * a long but read with an int default such as 1.
     */
    public static boolean get(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static long get(Context context, String key, long defaultValue) {
        return preferences(context).getLong(key, defaultValue);
    }

    public static int get(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    /**
     * The default may be null, so null tells that the key was never stored.
     */
    public static String get(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void put(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }
}
