/*
 * Plain holder pairing one served day with its StoreMenuTime; the constructor stores both as
 * given, and both fields stay public and mutable.
 */
package com.tornelia.icedroidplus.core.domain;

import org.joda.time.DateTime;

/**
 * A day on which a menu is served, with that day's menu time.
 */
public class StoreMenuAvailability {
    public StoreMenuTime mStoreMenuTime;
    public DateTime mDay;

    public StoreMenuAvailability(StoreMenuTime storeMenuTime, DateTime day) {
        mStoreMenuTime = storeMenuTime;
        mDay = day;
    }
}
