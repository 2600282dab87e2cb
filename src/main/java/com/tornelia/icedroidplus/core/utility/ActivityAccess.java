/*
 * Relays three kinds of events from any caller to one registered listener, through a single
 * instance that is created on first use. Each relay method reads the listener field and does
 * nothing while it is null. Events sent before registration or after clearing are therefore lost,
 * not queued.
 */
package com.tornelia.icedroidplus.core.utility;

import org.joda.time.DateTime;

/**
 * Lets the app's non-UI code and dialogs tell the activity on screen about events. The activity
 * registers itself with setListener (and clears it when it goes); with none registered the events
 * are dropped. Events may come from background threads.
 */
public class ActivityAccess {
    public static final String TAG = "ActivityAccess";

    private static ActivityAccess instance;

    public static ActivityAccess getInstance() {
        if (instance == null) {
            instance = new ActivityAccess();
        }

        return instance;
    }

    /**
     * Only one listener is held at a time: setListener replaces any earlier one, and passing null
     * clears it.
     */
    private ActivityAccessListener listener;

    public void setListener(ActivityAccessListener listener) {
        this.listener = listener;
    }

    /** The guest's profile (GuestUserInfo) changed. */
    public void updateUserProperties() {
        if (listener != null) {
            listener.updateUserProperties();
        }
    }

    /** The guest started a radio station. */
    public void onPlayRadio() {
        if (listener != null) {
            listener.onPlayRadio();
        }
    }

    /** The guest picked a delivery time for an order. */
    public void onDeliveryTimeSelected(DateTime dateTime) {
        if (listener != null) {
            listener.onDeliveryTimeSelected(dateTime);
        }
    }

    public interface ActivityAccessListener {
        void updateUserProperties();

        void onPlayRadio();

        void onDeliveryTimeSelected(DateTime dateTime);
    }
}
