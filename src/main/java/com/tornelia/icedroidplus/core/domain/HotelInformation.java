/*
 * getInstance creates the shared instance on its first call and returns that same object
 * afterwards; its fields start null until other code writes them.
 */
package com.tornelia.icedroidplus.core.domain;

/**
 * The hotel's own details. IceCalendarManager keeps hotel time in timeZone (an id such as
 * "Europe/Paris"), else in timeZoneOffset (such as "GMT+02:00"), else in the device's zone.
 */
public class HotelInformation {
    public static final String TAG = "HotelInformation";

    private static HotelInformation instance;

    public static HotelInformation getInstance() {
        if (instance == null) {
            instance = new HotelInformation();
        }

        return instance;
    }

    public String timeZone;
    public String timeZoneOffset;
}
