/*
 * Plain holder of one weekday's serving hours; the constructor stores its three values unchanged,
 * so the times stay text in the format noted below and nothing here checks the day's range.
 */
package com.tornelia.icedroidplus.core.domain;

/**
 * The hours a store's menu is served on one day of the week.
 */
public class StoreMenuTime {
    /** Joda day of week, DateTimeConstants.MONDAY (1) to SUNDAY (7). */
    public int dayOfWeek;
    /** "h:mm a", e.g. "9:00 AM". */
    public String startTime;
    public String endTime;

    public StoreMenuTime(int dayOfWeek, String startTime, String endTime) {
        this.dayOfWeek = dayOfWeek;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
