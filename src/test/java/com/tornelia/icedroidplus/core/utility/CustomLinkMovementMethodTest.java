package com.tornelia.icedroidplus.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tornelia.icedroidplus.StubServer;
import com.tornelia.icedroidplus.core.activities.BrowserIceActivity;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CustomLinkMovementMethodTest {

    @Rule
    public final StubServer stub = new StubServer();
    private Activity activity;

    @Before
    public void start() {
        // Each test starts from the dashboard activity that StubServer opens, and links are tapped
        // in a TextView made on it.
        activity = stub.startDashboard();
    }

    /** Taps a text that is all one link to an address without a scheme; returns the intent started. */
    private Intent tapLink() {
        TextView text = new TextView(activity);
        SpannableString link = new SpannableString("Spa menu");
        link.setSpan(new URLSpan("hotel.example/spa"), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(link);
        text.setMovementMethod(CustomLinkMovementMethod.getInstance(activity));
        // measure(0, 0) passes UNSPECIFIED specs, so the text takes its natural size and gets a
        // layout the touch can hit.
        text.measure(0, 0);
        text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
        // A single ACTION_UP at (2, 2) lands on the first characters, which the span covers since
        // it runs over the whole text; onTouchEvent must report it handled.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, 2, 0);
        assertTrue(text.onTouchEvent(up));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void inRoomTabletOpensTheLinkInTheInAppBrowser() {
        GlobalSettings.getInstance().isInRoomDevice = true;
        Intent started = tapLink();
        assertEquals(BrowserIceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://hotel.example/spa", started.getStringExtra("url"));
    }

    @Test
    public void otherDevicesOpenTheLinkWithActionView() {
        // isInRoomDevice is still true here; only the missing sw600dp qualifier separates this
        // case from the tablet one.
        GlobalSettings.getInstance().isInRoomDevice = true;
        Intent started = tapLink();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://hotel.example/spa", started.getDataString());
    }
}
