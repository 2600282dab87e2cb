/*
 * Holds app-wide settings in a lazily created shared instance. load must run first: it stores the
 * application context and reads the server URLs, device flags and refresh interval from resources.
 * The getters and setters for guest choices then read and write IceCache through that context. The
 * remaining public flags are not set in this class.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.Context;
import android.content.res.Resources;

import com.tornelia.icedroidplus.core.R;

import java.util.Locale;

/**
 * The app's settings: the hotel server's URLs and the device's role, read once at start from
 * res/values/settings.xml, plus the guest's choices kept in IceCache.
 */
public class GlobalSettings {
    public static final String TAG = "GlobalSettings";

    private static GlobalSettings instance;

    public static GlobalSettings getInstance() {
        if (instance == null) {
            instance = new GlobalSettings();
        }

        return instance;
    }

    /**
     * The application context, so holding it does not keep an Activity alive; it is null until
     * load runs, and every IceCache call here needs it.
     */
    private Context context;

    /** Base URLs of the hotel server's feeds and services, each ending in "/". */
    public String feedsUrl;
    public String icsUrl;
    public boolean isInRoomDevice;
    public boolean dashboardEnabled;
    public boolean radioEnabled;
    /** Milliseconds between IceUpdateService's refreshes. */
    public long updateInterval;
    public boolean shouldEnableCLDR;
    public boolean appAlive;
    public boolean appAtDashboard;

    public void load(Context context) {
        this.context = context.getApplicationContext();
        Resources resources = context.getResources();
        feedsUrl = resources.getString(R.string.settings_feeds_url);
        icsUrl = resources.getString(R.string.settings_ics_url);
        isInRoomDevice = resources.getBoolean(R.bool.settings_in_room_device);
        dashboardEnabled = resources.getBoolean(R.bool.settings_dashboard_enabled);
        radioEnabled = resources.getBoolean(R.bool.settings_radio_enabled);
        // The integer resource is widened to a long of milliseconds.
        updateInterval = resources.getInteger(R.integer.settings_update_interval);
        IceLogger.d(TAG, "feeds: " + feedsUrl + ", ics: " + icsUrl);
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    /** True when temperatures are shown in Celsius (IceCache "weatherUnit"). */
    public boolean isCelsius() {
        return IceCache.get(context, "weatherUnit", true);
    }

    public boolean is24Hour() {
        return IceCache.get(context, "is24Hour", false);
    }

    public void set24Hour(boolean is24Hour) {
        IceCache.put(context, "is24Hour", is24Hour);
    }

    /**
     * Example: with true stored, both reads give true and the result is true; with the key unset,
     * they give false and true, so the result is false.
     */
    public boolean has24HourBeenSet() {
        // An unset key returns each default, so the two reads differ only then.
        return IceCache.get(context, "is24Hour", false) == IceCache.get(context, "is24Hour", true);
    }
}
