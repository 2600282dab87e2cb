/*
 * Holds the cart's items, the weekly menu times and the delivery time; the item list changes only
 * through notifyItemsChanged. getNextMenuAvailability walks forward day by day from a time and
 * uses getMenuTime for each day's entry. It compares the menu start with the time of day on the
 * first day only.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * The guest's order in the store: its items, the store's menu times and the chosen delivery time.
 */
public class StoreCart {
    public static final String TAG = "StoreCart";

    public final List<StoreItem> items = new ArrayList<>();
    public final List<StoreMenuTime> menuTimes = new ArrayList<>();
    public DateTime deliveryTime;

    /**
     * The menu time of the given day's weekday, or null when no menu is served that day.
     */
    public StoreMenuTime getMenuTime(DateTime day) {
        for (StoreMenuTime menuTime : menuTimes) {
            // If menuTimes holds two entries for one weekday, the first wins; Joda numbers Monday
            // 1 to Sunday 7.
            if (menuTime.dayOfWeek == day.getDayOfWeek()) return menuTime;
        }
        return null;
    }

    /**
     * The first day from the given time on whose menu has not started yet, so that its start can
     * still be chosen. A week ahead the same weekday's menu starts again.
     */
    public StoreMenuAvailability getNextMenuAvailability(DateTime from) {
        // Checks days 0 to 7, eight in all, so today's weekday is tried again a week later when
        // today's menu has already started.
        for (int i = 0; i <= 7; i++) {
            DateTime day = from.plusDays(i);
            StoreMenuTime menuTime = getMenuTime(day);
            // startTime is parsed as "h:mm a" on each call: from 10:15 (615) with a start of
            // "11:00 AM" (660), today qualifies; from 11:30 (690) it does not.
            if (menuTime != null && (i > 0 || from.getMinuteOfDay() <= IceCalendarManager.getDateTimeFormat("h:mm a").parseDateTime(menuTime.startTime).getMinuteOfDay())) {
                return new StoreMenuAvailability(menuTime, day);
            }
        }
        return null;
    }

    public void removeItem(StoreItem item) {
        notifyItemsChanged(item, false, true);
    }

    /**
     * Adds or removes the item as told; an item changed in place needs neither.
     */
    public void notifyItemsChanged(StoreItem item, boolean added, boolean removed) {
        // An item already in the list is not added twice; StoreItem does not override equals, so
        // contains matches the same object only.
        if (added && !items.contains(item)) items.add(item);
        // Removes only the first matching entry; removing an absent item changes nothing.
        if (removed) items.remove(item);
        IceLogger.d(TAG, "Cart changed: " + item.name + ", " + items.size() + " items");
    }
}
