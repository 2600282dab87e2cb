/*
 * Checks the store adapters by binding rows into a ListView inside a StoreIceActivity and reading
 * back texts, enabled states, images and the shared cart. setUp replaces the static
 * StoreIceActivity.CART before the activity is built, so every test starts with an empty cart that
 * the adapters then write into. Rows are built by calling getView directly with a null
 * convertView, so no layout pass is needed except where a dialog is opened. Prices are compared
 * through Money.toCurrencyString, so the checks do not depend on the locale's currency format.
 */
package com.tornelia.icedroidplus.core.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.domain.Money;
import com.tornelia.icedroidplus.core.domain.OptionSet;
import com.tornelia.icedroidplus.core.domain.OptionSetModifier;
import com.tornelia.icedroidplus.core.domain.StoreCart;
import com.tornelia.icedroidplus.core.domain.StoreItem;
import com.tornelia.icedroidplus.core.domain.StoreRemoteDeliveryOption;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreListsTest {

	private Activity activity;
	private ListView parent;

	@Before
	public void setUp() {
		// The cart is static and outlives each test, so it must be replaced before anything reads
		// it.
		StoreIceActivity.CART = new StoreCart();
		activity = Robolectric.buildActivity(StoreIceActivity.class).setup().get();
		// Only serves as the parent argument for getView and is never attached to the activity.
		parent = new ListView(activity);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * BigDecimal built from a string keeps the exact decimal, so 12.50 stays 12.50 rather than a
	 * binary approximation.
	 */
	private static Money money(String value) {
		return new Money(new BigDecimal(value));
	}

	/**
	 * weight is what counts against an option set's maximumModifiers in the budget test below.
	 */
	private static OptionSetModifier modifier(String name, String price, int weight, boolean selected) {
		OptionSetModifier modifier = new OptionSetModifier();
		modifier.name = name;
		modifier.price = money(price);
		modifier.weight = weight;
		modifier.selected = selected;
		return modifier;
	}

	@Test
	public void itemsShowTheirPriceAndATapAddsThemToTheCart() {
		// The name is padded with spaces to show that the row trims it.
		StoreItem burger = new StoreItem(" Burger ", money("12.50"));
		burger.description = "With fries";
		// Water gets no description, so its row must hide that view.
		StoreItem water = new StoreItem("Water", money("0"));
		StoreItemsAdapter adapter = new StoreItemsAdapter(activity, Arrays.asList(burger, water), false);

		View row = adapter.getView(0, null, parent);
		assertEquals("Burger", text(row, R.id.diningitem_name));
		assertEquals(burger.price.toCurrencyString(), text(row, R.id.diningitem_price));
		assertEquals("With fries", text(row, R.id.diningitem_description));
		assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.diningitem_description).getVisibility());

		// The first tap adds the burger to the cart. The second raises its quantity to 2 instead
		// of adding a second entry.
		row.performClick();
		row.performClick();
		assertEquals(Arrays.asList(burger), StoreIceActivity.CART.items);
		assertEquals(2, burger.quantity);
	}

	@Test
	public void optionsOverTheWeightBudgetAreDisabledAndACheckIsReported() {
		OptionSet sides = new OptionSet();
		// Budget trace: the maximum is 2 and Fries, already selected, uses weight 1, leaving 1.
		// Salad weighs 2, so its box is disabled; Soup weighs 1, so it stays enabled; Fries,
		// already chosen, also stays enabled.
		sides.maximumModifiers = 2;
		sides.modifiers.addAll(Arrays.asList(modifier("Fries", "0", 1, true), modifier("Salad", "1.50", 2, false), modifier("Soup", "0", 1, false)));
		List<Object[]> calls = new ArrayList<>();
		// The listener records the modifier, its new checked state and the level. The adapter is
		// built with 1, and the report is expected to carry 2.
		StoreOptionSectionAdapter adapter = new StoreOptionSectionAdapter(activity, sides, (set, mod, checked, level) -> calls.add(new Object[]{mod, checked, level}), 1);

		assertTrue(adapter.getView(0, null, parent).findViewById(R.id.storeselectionitem_check).isEnabled());
		View salad = adapter.getView(1, null, parent);
		assertFalse(salad.findViewById(R.id.storeselectionitem_check).isEnabled());
		// A priced modifier shows its price after the name as "name - price".
		assertEquals("Salad - " + money("1.50").toCurrencyString(), text(salad, R.id.storeselectionitem_name));

		CheckBox soup = adapter.getView(2, null, parent).findViewById(R.id.storeselectionitem_check);
		assertTrue(soup.isEnabled());
		// One click both marks the modifier selected and reports once through the listener.
		soup.performClick();
		assertTrue(sides.modifiers.get(2).selected);
		assertEquals(Arrays.asList(sides.modifiers.get(2), true, 2), Arrays.asList(calls.get(0)));
	}

	@Test
	public void theOrderListShowsTheLineRemovesItAndEditsIt() {
		// Price trace: base 10 plus Large 2 plus the nested Cheddar 0.50 is 12.50 per item, and
		// times quantity 3 that is 37.50. Small is not selected, so it is neither counted nor
		// listed.
		StoreItem burger = new StoreItem("Burger", money("10"));
		burger.quantity = 3;
		// The padding shows that the instructions are trimmed for display.
		burger.specialInstructions = " No onions ";
		OptionSet size = new OptionSet();
		size.name = "Size";
		OptionSetModifier large = modifier("Large", "2", 1, true);
		OptionSet cheese = new OptionSet();
		cheese.name = "Cheese";
		cheese.modifiers.add(modifier("Cheddar", "0.50", 1, true));
		// Cheese hangs under the Large modifier, so it appears as its own block after Size in the
		// modifiers text.
		large.modifierOptionSets.add(cheese);
		size.modifiers.addAll(Arrays.asList(modifier("Small", "0", 1, false), large));
		burger.optionSets.add(size);
		StoreIceActivity.CART.items.add(burger);
		// Built over the cart's own list, so removing a row empties the cart itself.
		StoreOrderItemListAdapter adapter = new StoreOrderItemListAdapter(activity, StoreIceActivity.CART.items, true, true);

		View row = adapter.getView(0, null, parent);
		assertEquals("(3) Burger", text(row, R.id.storeorderitem_name));
		assertEquals("No onions", text(row, R.id.storeorderitem_specialinstructions));
		assertEquals("Size\n- Large\n\nCheese\n- Cheddar", text(row, R.id.storeorderitem_modifiers).trim());
		assertEquals(money("37.50").toCurrencyString(), text(row, R.id.storeorderitem_price));

		// Tapping the content opens the item detail dialog fragment. That transaction runs on the
		// looper, which is why the looper is drained before the fragment is looked up by its tag.
		row.findViewById(R.id.storeorderitem_content).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment detail = (DialogFragment) activity.getFragmentManager().findFragmentByTag("StoreItemDetailDialogFragment");
		// Plus raises the quantity from 3 to 4, and done writes it back. Rebinding the same row
		// then shows the new count.
		detail.getDialog().findViewById(R.id.storeitemdetail_plus).performClick();
		detail.getDialog().findViewById(R.id.storeitemdetail_done).performClick();
		assertEquals("(4) Burger", text(adapter.getView(0, row, parent), R.id.storeorderitem_name));

		// Remove acts on the cart list, which ends up empty.
		row.findViewById(R.id.storeorderitem_remove).performClick();
		assertTrue(StoreIceActivity.CART.items.isEmpty());
	}

	@Test
	public void deliveryOptionsShowTheirIcons() {
		// The first argument selects the icon and the second is the label shown. The capitalised
		// Poolside still maps to the lower-case drawable.
		StoreRemoteDeliveryOptionAdapter adapter = new StoreRemoteDeliveryOptionAdapter(activity, Arrays.asList(
				new StoreRemoteDeliveryOption("Poolside", "By the pool", "Cabana 4"), new StoreRemoteDeliveryOption("inroom", "In room", "")));

		View row = adapter.getView(0, null, parent);
		assertEquals("By the pool", text(row, R.id.store_remote_delivery_list_label));
		// getCreatedFromResId gives the resource the drawable was made from, so the icon is
		// checked by its id.
		assertEquals(R.drawable.store_remote_location_poolside, shadowOf(((ImageView) row.findViewById(R.id.store_remote_delivery_list_image)).getDrawable()).getCreatedFromResId());
		row = adapter.getView(1, null, parent);
		assertEquals(R.drawable.store_remote_location_inroom, shadowOf(((ImageView) row.findViewById(R.id.store_remote_delivery_list_image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theAvailabilityListKeepsOneTimeChecked() {
		DateTime noon = new DateTime(2030, 5, 10, 12, 0);
		// Two slots half an hour apart.
		StoreItemAvailabilityAdapter adapter = new StoreItemAvailabilityAdapter(activity, Arrays.asList(noon, noon.plusMinutes(30)));

		((CheckBox) adapter.getView(0, null, parent).findViewById(R.id.storeselectionitem_check)).setChecked(true);
		((CheckBox) adapter.getView(1, null, parent).findViewById(R.id.storeselectionitem_check)).setChecked(true);

		// Checking the second box makes its time the selected value.
		assertEquals(noon.plusMinutes(30), adapter.getSelectedValue());
		// A freshly bound view for position 0 reflects the adapter's own state, so this shows the
		// adapter dropped the first choice when the second was checked.
		assertFalse(((CheckBox) adapter.getView(0, null, parent).findViewById(R.id.storeselectionitem_check)).isChecked());
	}
}
