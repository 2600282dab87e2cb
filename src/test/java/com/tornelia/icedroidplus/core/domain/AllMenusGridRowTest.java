/*
 * Checks AllMenusGridRow, which shows an AllMenu's children as tiles in GridViews. show asks the
 * row for its views at positions 0 and 1 and stacks them in a vertical LinearLayout so both are
 * laid out. Both grids list the same children in the same order. The tests tap tiles with
 * fingerTap and check that the first grid passes a null system function while the second passes
 * the AllMenu's systemFunction, and that the column count follows the screen orientation.
 */
package com.tornelia.icedroidplus.core.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static com.tornelia.icedroidplus.core.adapters.MenuAdaptersTest.fingerTap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AllMenusGridRowTest {
    private final List<Object[]> taps = new ArrayList<>();
    private final BaseIceFragment.ChangeFragmentListener listener = (menu, sysFunction) -> taps.add(new Object[] {menu, sysFunction});

    /**
     * Each call builds a new activity, so calling it again after changing qualifiers gives a fresh
     * layout with the new resources.
     */
    private GridView[] show(AllMenu all) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        AllMenusGridRow row = new AllMenusGridRow(activity, activity.getLayoutInflater(), all, listener);
        rows.addView(row.getView(0, null, rows));
        rows.addView(row.getView(1, null, rows));
        activity.setContentView(rows);
        // The grids get their children only after a layout pass on the looper.
        shadowOf(Looper.getMainLooper()).idle();
        return new GridView[] {(GridView) rows.getChildAt(0), (GridView) rows.getChildAt(1)};
    }

    @Test
    public void rowShowsItsChildrenInColumnsAndHandsTapsOn() {
        AllMenu all = new AllMenu();
        all.systemFunction = "DINING";
        // Five children, so in portrait with three columns Breakfast, Lunch and Dinner fill the
        // first row of each grid.
        for (String title : new String[] {"Breakfast", "Lunch", "Dinner", "Bar", "Room service"}) {
            GenericMenu menu = new GenericMenu();
            menu.title = title;
            all.children.add(menu);
        }
        GridView[] grids = show(all);
        // Portrait gives three columns.
        assertEquals(3, grids[0].getNumColumns());
        assertEquals("Lunch", ((TextView) grids[0].getChildAt(1).findViewById(R.id.menuItemName)).getText().toString());

        // A tap in the first grid hands on the menu with a null system function.
        fingerTap(grids[0], grids[0].getChildAt(1));
        assertSame(all.children.get(1), taps.get(0)[0]);
        assertNull(taps.get(0)[1]);
        // The second grid lists the same children, so child 2 is Dinner, and this grid passes
        // DINING with it.
        fingerTap(grids[1], grids[1].getChildAt(2));
        assertEquals(2, taps.size());
        assertSame(all.children.get(2), taps.get(1)[0]);
        assertEquals("DINING", taps.get(1)[1]);

        // The land qualifier switches resources to landscape, and the new layout built by show has
        // four columns.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(4, show(all)[1].getNumColumns());
    }
}
