/*
 * Exercises the GuestUserInfo singleton: parseJson filling the profile, and the premium expiry
 * driving the adapters registered with it. Profiles are built as JSON strings, with the expiry in
 * the /Date(ms)/ form set relative to now, so a negative offset gives a premium that has already
 * expired. The singleton keeps its state across tests, so each test sets what it needs by parsing
 * a fresh profile.
 */
package com.tornelia.icedroidplus.core.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.AirlineInfoAdapter;
import com.tornelia.icedroidplus.core.adapters.BaseIceAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestUserInfoTest {
    // Held here because GuestUserInfo keeps adapters only weakly.
    private BaseIceAdapter adapter;

    /**
     * extra is inserted just before the closing brace, so it must be empty or start with a comma.
     */
    private static String profile(String extra) {
        return "{\"GuestName\":\"Ada Lovelace\",\"RoomNo\":\"1204\",\"PremiumBlocked\":false" + extra + "}";
    }

    private static String expiringIn(long ms) {
        // MessageNumber is included because a profile without it is cleared. ms is added to now,
        // so 300 expires in 0.3 s and -3600000 expired an hour ago.
        return profile(",\"MessageNumber\":2,\"PremiumExpireTime\":\"/Date(" + (System.currentTimeMillis() + ms) + ")/\"");
    }

    @Test
    public void parseJsonFillsTheProfileAndClearsItWithoutMessageNumber() {
        GuestUserInfo guest = GuestUserInfo.getInstance();
        guest.parseJson(profile(",\"MessageNumber\":3"));
        assertEquals("Ada Lovelace", guest.guestName);
        assertEquals("1204", guest.roomNo);
        assertEquals(3, guest.messageNumber);

        // Without MessageNumber the whole profile is dropped: the name becomes null and the count
        // 0, even though the name is in the JSON.
        guest.parseJson(profile(""));
        assertNull(guest.guestName);
        assertEquals(0, guest.messageNumber);
    }

    @Test
    public void premiumSkipsAnAdapterWithItsOwnContext() {
        // The check is that parseJson, with an adapter of this kind registered, still runs through
        // and fills the profile.
        adapter = new AirlineInfoAdapter(Robolectric.buildActivity(Activity.class).setup().get(), null, null, null);
        GuestUserInfo.getInstance().registerAdapter(adapter);
        GuestUserInfo.getInstance().parseJson(expiringIn(300));
        assertEquals("Ada Lovelace", GuestUserInfo.getInstance().guestName);
    }

    @Test
    public void premiumTurnsRegisteredAdaptersOnUntilItExpires() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout row = new FrameLayout(activity);
        View decoration = new View(activity);
        decoration.setId(R.id.menuItemPremiumDecoration);
        row.addView(decoration);
        row.setActivated(true);
        // A minimal one-row adapter whose premium state the singleton toggles. The initializer
        // fills the inherited context and premiumViews directly, because the row is never bound
        // through getView.
        adapter = new BaseIceAdapter() {
            { context = activity; premiumViews.add(row); }
            @Override public int getCount() { return 1; }
            @Override public Object getItem(int position) { return null; }
            @Override public long getItemId(int position) { return position; }
            @Override public View getView(int position, View convertView, android.view.ViewGroup parent) { return row; }
        };
        GuestUserInfo guest = GuestUserInfo.getInstance();
        guest.registerAdapter(adapter);

        // An expiry an hour in the past leaves premium off and the row locked.
        guest.parseJson(expiringIn(-3600000));
        // Adapter updates run on the main looper, so it is drained before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guest.isPremiumAllowed());
        assertTrue(row.isActivated());

        // An expiry 300 ms ahead turns premium on: the row is deactivated and the decoration found
        // by R.id.menuItemPremiumDecoration goes to alpha 0.
        guest.parseJson(expiringIn(300));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guest.isPremiumAllowed());
        assertFalse(row.isActivated());
        assertEquals(0f, decoration.getAlpha(), 0f);

        // The expiry timer tells the adapters one second after the expiry time.
        for (int i = 0; i < 100 && !row.isActivated(); i++) {
            // Polls up to 100 times at 50 ms, about 5 s in all, draining the looper each time. The
            // expected flip at roughly 0.3 s plus one second falls well within that.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After expiry the row is locked again and the decoration is fully opaque.
        assertTrue(row.isActivated());
        assertEquals(1f, decoration.getAlpha(), 0f);
    }
}
