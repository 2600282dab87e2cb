/*
 * Handles taps on links in a TextView. When a finger lifts over a URLSpan, it opens the link
 * either in BrowserIceActivity or through an ACTION_VIEW intent, and consumes the event; every
 * other touch falls through to the standard link handling. getInstance stores the Context that the
 * shared instance uses to start activities, so it must be called before any tap is handled.
 */
package com.tornelia.icedroidplus.core.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.activities.BrowserIceActivity;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;

public class CustomLinkMovementMethod extends LinkMovementMethod
{
    public static final String TAG = "CustomLinkMovementMethod";

    private static Context movementContext;
    private static CustomLinkMovementMethod linkMovementMethod = new CustomLinkMovementMethod();

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Touch coordinates are relative to the view, so padding is removed and scroll is
            // added to get a position in the text layout; a tap at x=50 with 16 padding and no
            // scroll maps to x=34.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width range returns the spans covering that character, and only the first one
            // found is used.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                String url = link[0].getURL();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    IceLogger.d(TAG, "Had to prepend protocol");
                    url = "http://" + url;
                }
                // This branch starts the in-app browser without the URLUtil validity check that
                // the other branch applies.
                if (Utility.isTabletDevice(movementContext)
                        && GlobalSettings.getInstance().isInRoomDevice) {
                    Intent i = new Intent(movementContext, BrowserIceActivity.class);
                    i.putExtra("url", url);
                    movementContext.startActivity(i);
                } else if (URLUtil.isValidUrl(url)) {
                    IceLogger.d(TAG, "URL valid: "+url);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    movementContext.startActivity(intent);
                } else {
                    IceLogger.d(TAG, "URL is not valid.");
                }
                // The event is consumed whenever a link was hit, even when the URL was rejected
                // and nothing opened.
                return true;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    public static MovementMethod getInstance(Context c) {
        // The Context is static and shared by the single instance, so the Context from the latest
        // call is used for every later tap.
        movementContext = c;
        return linkMovementMethod;
    }

}
