/*
 * Drives the menu tile adapters inside Robolectric activities and checks how a tile shows its
 * title, image and premium lock, and how a tap reaches a ChangeFragmentListener. Each test first
 * clears the GuestUserInfo singleton so premium tiles start locked. premiumForAnHour then parses a
 * profile whose premium expiry lies an hour ahead, and the already bound tiles must unlock without
 * being rebound. The shared listener records each tap as a menu and system-function pair in taps,
 * which the tests read back by index. fingerTap is public static so other tests can send a real
 * down and up pair through a grid's touch handling.
 */
package com.tornelia.icedroidplus.core.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornelia.icedroidplus.StubServer;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;
import com.tornelia.icedroidplus.core.utility.listeners.MainMenuItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuAdaptersTest {
    @Rule
    public final StubServer stub = new StubServer();
    /**
     * Filled in call order by listener. Each entry holds the tapped menu at index 0 and the system
     * function, which may be null, at index 1. JUnit makes a new instance per test, so each test
     * starts with an empty list.
     */
    private final List<Object[]> taps = new ArrayList<>();
    private final BaseIceFragment.ChangeFragmentListener listener = (menu, sysFunction) -> taps.add(new Object[] {menu, sysFunction});

    /**
     * Builds a bare GenericMenu with only the fields a tile reads. image may be null where no
     * picture is wanted.
     */
    static GenericMenu menu(String title, boolean premium, String image) {
        GenericMenu menu = new GenericMenu();
        menu.title = title;
        menu.isPremium = premium;
        menu.imageMedium = image;
        return menu;
    }

    static void premiumForAnHour() {
        // The expiry is written in the /Date(ms)/ form GuestUserInfo reads, set to now plus
        // 3600000 ms, so premium stays unlocked far longer than any test runs.
        GuestUserInfo.getInstance().parseJson("{\"MessageNumber\":0,\"PremiumBlocked\":false,\"PremiumExpireTime\":\"/Date("
                + (System.currentTimeMillis() + 3600000) + ")/\"}");
        // The change reaches the tiles through the main looper, so the looper is drained before
        // callers check them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap at the tile's centre, dispatched to its grid as a device does. */
    public static void fingerTap(View grid, View tile) {
        // getLeft and getTop are relative to the grid, so this is the tile's centre in the grid's
        // own coordinates; a tile at left 0 with width 200 gives x 100.
        float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
        // A down and then an up at the same point 10 ms later form a tap that goes through the
        // grid's own touch handling.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // The grid delivers the resulting click through a posted runnable, so the looper is
        // drained before the listener's effect is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridShowsMenusWithImagesAndUnlocksThePremiumTile() {
        GuestUserInfo.getInstance().clearUser();
        // A plain Activity is enough because the adapter only needs it as its context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = new GridView(activity);
        // Two columns put Spa at child 0 and Movies at child 1 on the same row.
        grid.setNumColumns(2);
        List<GenericMenu> menus = Arrays.asList(menu("Spa", false, stub.url("/feeds/menus/spa.png")),
                menu("Movies", true, stub.url("/feeds/menus/spa.png")));
        grid.setAdapter(new MainMenuAdapter(activity, menus));
        grid.setOnItemClickListener(new MainMenuItemClickListener(activity, listener));
        activity.setContentView(grid);
        // Layout and binding run on the looper, so the grid has no children until it is drained.
        shadowOf(Looper.getMainLooper()).idle();

        View spa = grid.getChildAt(0), movies = grid.getChildAt(1);
        assertEquals("Spa", ((TextView) spa.findViewById(R.id.menuItemName)).getText().toString());
        assertEquals(View.GONE, spa.findViewById(R.id.menuItemPremiumDecoration).getVisibility());
        // While the guest has no premium, a premium tile is activated and its premium decoration
        // is shown.
        assertTrue(movies.isActivated());
        assertEquals(View.VISIBLE, movies.findViewById(R.id.menuItemPremiumDecoration).getVisibility());
        ImageView image = spa.findViewById(R.id.menuItemImage);
        // The image is loaded from the stub server in the background, so the looper is run until
        // the drawable appears.
        StubServer.idleUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());

        premiumForAnHour();
        // Unlocking changes the tile that is already bound: it loses its activated state and its
        // decoration's alpha drops to 0.
        assertFalse(movies.isActivated());
        assertEquals(0f, movies.findViewById(R.id.menuItemPremiumDecoration).getAlpha(), 0f);
        fingerTap(grid, movies);
        assertEquals(1, taps.size());
        assertSame(menus.get(1), taps.get(0)[0]);
        // A main-menu tap hands on the menu itself with a null system function.
        assertNull(taps.get(0)[1]);
    }

    @Test
    public void aLockedTileRecycledForAFreeMenuIsNotLocked() {
        GuestUserInfo.getInstance().clearUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<GenericMenu> menus = Arrays.asList(menu("Movies", true, null), menu("Spa", false, null));
        // Both adapters share the BaseIceAdapter contract, so the same recycling check runs on
        // each.
        for (BaseIceAdapter adapter : new BaseIceAdapter[] {new MainMenuAdapter(activity, menus), new MenuAdapter(activity, menus)}) {
            // Position 0 is the premium menu, bound into a fresh view, so it comes back activated.
            View tile = adapter.getView(0, null, new GridView(activity));
            assertTrue(tile.isActivated());
            // Feeding that locked tile back as convertView for the free menu must clear the flag
            // left from its previous use.
            assertFalse(adapter.getView(1, tile, null).isActivated());
        }
    }

    /**
     * Lays a horizontal RecyclerView out in the activity and returns the child at position 1,
     * which is the Movies menu in both uses below.
     */
    private static View secondTile(Activity activity, RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(1);
    }

    @Test
    public void recyclerTileShowsItsTouchAndHandsItsMenuOn() {
        GuestUserInfo.getInstance().clearUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<GenericMenu> menus = Arrays.asList(menu("Spa", false, null), menu("Movies", true, null));

        // SubMenuAdapter is given the system function, which it passes along with every tap.
        View movies = secondTile(activity, new SubMenuAdapter(activity, menus, "DINING", listener));
        View selected = movies.findViewById(R.id.menuItemSelectedDecoration);
        // The touch point 5,5 is in the tile's own coordinates. Down turns the selected decoration
        // on and up turns it off, so the highlight lasts only while the finger is down.
        movies.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(selected.isSelected());
        movies.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(selected.isSelected());
        // The click itself is handled after the up, on the looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(menus.get(1), taps.get(0)[0]);
        assertEquals("DINING", taps.get(0)[1]);

        // The new list replaces the first as content view. taps keeps growing, so this tile's tap
        // is read at index 1.
        movies = secondTile(activity, new RecyclerMainMenuAdapter(activity, menus, listener));
        assertTrue(movies.isActivated());
        // performClick runs the tile's click listener directly, without touch events.
        movies.performClick();
        assertSame(menus.get(1), taps.get(1)[0]);
        assertNull(taps.get(1)[1]);
        premiumForAnHour();
        // A recycler tile also unlocks on the premium change without being rebound.
        assertFalse(movies.isActivated());
    }
}
