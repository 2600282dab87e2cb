/*
 * Attaching to a window runs a Runnable that sets the text and then posts itself again for the
 * next minute boundary. Detaching removes it, so no updates run off screen. The pattern field is
 * read on every tick, so a new pattern shows at the following update.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;

import org.joda.time.DateTimeConstants;

/**
 * A clock text: shows the hotel's current time in the pattern given to setDateString, and moves on
 * at each new minute while it is on screen.
 */
public class DateViewPlus extends TextView {

    private String dateString = "H:mm";

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            updateClock();
            // The delay runs to the next whole minute of System.currentTimeMillis(): at 42,300 ms
            // past the minute it waits 60,000 − 42,300 = 17,700 ms.
            postDelayed(this, DateTimeConstants.MILLIS_PER_MINUTE - System.currentTimeMillis() % DateTimeConstants.MILLIS_PER_MINUTE);
        }
    };

    public DateViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A SimpleDateFormat pattern such as "H:mm" or "EEE, MMM dd yyyy"; shown from the next
     * updateClock.
     */
    public void setDateString(String pattern) {
        this.dateString = pattern;
    }

    public void updateClock() {
        setText(IceCalendarManager.printHotelDateTimeForDisplay(IceCalendarManager.getInstance(), dateString));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
