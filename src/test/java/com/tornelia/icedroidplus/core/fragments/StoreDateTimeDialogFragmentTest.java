/*
 * Tests the store's delivery date-time dialog and its helper DateTimeDeliveryUtils against a fixed
 * clock, plus the day cells of DatePickerAdapter. The at method sets the clock and rewrites the
 * static cart, store type and guest checkout date that the code under test reads, so it must run
 * before any activity or helper is built. tearDown then restores the system clock. show opens the
 * dialog with a 9:00 AM to 9:00 PM window and a 30-minute lead time, and records every chosen slot
 * in picked. shown drains the main looper and pending fragment transactions before searching, so
 * dialogs opened by a click are found.
 */
package com.tornelia.icedroidplus.core.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.adapters.DatePickerAdapter;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.StoreCart;
import com.tornelia.icedroidplus.core.domain.StoreMenuTime;
import com.tornelia.icedroidplus.core.enums.StoreType;
import com.tornelia.icedroidplus.core.fragments.StoreDateTimeDialogFragment.DateTimeDeliveryUtils;
import com.tornelia.icedroidplus.core.fragments.StoreDateTimeDialogFragment.DateValidationResult;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreDateTimeDialogFragmentTest {

	/**
	 * Filled by the dialog's listener; it stays empty until a slot is confirmed.
	 */
	private final List<DateTime> picked = new ArrayList<>();
	private DateTime today;

	/** Fixes the clock at hh:mm today; the cart serves 9:00 AM-9:00 PM every day, checkout in 3 days. */
	private void at(int hour, int minute, StoreType type) {
		today = IceCalendarManager.getInstance().withTime(hour, minute, 0, 0);
		DateTimeUtils.setCurrentMillisFixed(today.getMillis());
		// A new cart drops any delivery time or menu times left by an earlier test, since CART is
		// static.
		StoreIceActivity.CART = new StoreCart();
		for (int day = 1; day <= 7; day++) StoreIceActivity.CART.menuTimes.add(new StoreMenuTime(day, "9:00 AM", "9:00 PM"));
		StoreIceActivity.STORE_TYPE = type;
		// A checkout three days out bounds the latest valid delivery date.
		GuestUserInfo.getInstance().checkOutDate = today.plusDays(3);
	}

	@After
	public void tearDown() {
		DateTimeUtils.setCurrentMillisSystem();
	}

	/**
	 * The window travels as the dialog's arguments, and the expected slots show that leadTime is
	 * in minutes.
	 */
	private static Bundle window(int leadTime) {
		Bundle args = new Bundle();
		args.putString("startTime", "9:00 AM");
		args.putString("endTime", "9:00 PM");
		args.putInt("leadTime", leadTime);
		return args;
	}

	private StoreDateTimeDialogFragment show(Activity activity) {
		StoreDateTimeDialogFragment dialog = new StoreDateTimeDialogFragment();
		dialog.setArguments(window(30));
		dialog.setOnDateTimeSelectedListener(picked::add);
		dialog.show(activity.getFragmentManager(), StoreDateTimeDialogFragment.TAG);
		activity.getFragmentManager().executePendingTransactions();
		return dialog;
	}

	private static String text(DialogFragment dialog, int id) {
		return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
	}

	private static DialogFragment shown(Activity activity, Class<?> type) {
		shadowOf(Looper.getMainLooper()).idle();
		activity.getFragmentManager().executePendingTransactions();
		for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
			if (type.isInstance(f)) return (DialogFragment) f;
		}
		// Null when no fragment of that type is attached, which the tests use to check that a
		// dialog has been dismissed.
		return null;
	}

	@Test
	public void choosingASlotTodayHandsItOnAndShowsThePrompt() {
		at(10, 2, StoreType.DINING);
		Activity activity = Robolectric.buildActivity(StoreIceActivity.class).setup().get();
		StoreDateTimeDialogFragment dialog = show(activity);
		// At 10:02 plus the 30-minute lead the time is 10:32, which rounds up to the next 5-minute
		// mark, 10:35.
		DateTime slot = today.withTime(10, 35, 0, 0);

		assertEquals(IceCalendarManager.printDateWithLocale(slot), text(dialog, R.id.storedatetimedialog_date));
		assertEquals(IceCalendarManager.printTimeWithLocale(slot), text(dialog, R.id.storedatetimedialog_time));

		dialog.getDialog().findViewById(R.id.storedatetimedialog_done).performClick();

		assertEquals(slot, picked.get(0));
		assertEquals(slot, StoreIceActivity.CART.deliveryTime);
		assertTrue(shown(activity, StorePromptDialogFragment.class) != null);
		// Confirming dismisses the picker and opens the prompt, and the slot is written to the
		// cart as well as handed to the listener.
		assertNull(shown(activity, StoreDateTimeDialogFragment.class));
	}

	@Test
	public void aSlotOnALaterDayIsConfirmedThroughTheWarning() {
		// At 10 PM today's window has closed, so the first slot is 9:00 AM tomorrow, and Done is
		// expected to ask first through the next-day warning.
		at(22, 0, StoreType.DINING);
		Activity activity = Robolectric.buildActivity(StoreIceActivity.class).setup().get();
		StoreDateTimeDialogFragment dialog = show(activity);
		DateTime slot = today.plusDays(1).withTime(9, 0, 0, 0);

		dialog.getDialog().findViewById(R.id.storedatetimedialog_done).performClick();
		DialogFragment warning = shown(activity, StoreNextDayWarningDialogFragment.class);
		// Nothing reaches the listener until the warning is confirmed.
		assertTrue(picked.isEmpty());

		warning.getDialog().findViewById(R.id.icedialog_graybutton).performClick();

		assertEquals(slot, picked.get(0));
		assertTrue(shown(activity, StorePromptDialogFragment.class) != null);
	}

	@Test
	public void firstSlotRoundsToTheNext5MinutesAndRollsToTomorrow() {
		at(10, 0, StoreType.RETAIL);
		DateTimeDeliveryUtils utils = new DateTimeDeliveryUtils(window(0));
		// Even with no lead time, 10:00 moves to 10:05, so the rounding goes to the next mark
		// strictly after now.
		assertEquals(today.withTime(10, 5, 0, 0), utils.calculateFirstAvailableDateTime());
		assertTrue(utils.isValid());

		at(21, 58, StoreType.RETAIL);
		utils = new DateTimeDeliveryUtils(window(0));
		// At 21:58 the next mark, 22:00, is past the 9:00 PM end, so the slot rolls to the start
		// of tomorrow's window and the next-day flag is set.
		assertEquals(today.plusDays(1).withTime(9, 0, 0, 0), utils.calculateFirstAvailableDateTime());
		assertTrue(utils.isNextDaySelected());

		// Without a window the cart's next menu is taken: today's 9:00 has passed, so tomorrow's.
		utils = new DateTimeDeliveryUtils(null);
		assertEquals(today.plusDays(1).withTime(9, 0, 0, 0), utils.calculateFirstAvailableDateTime());
	}

	@Test
	public void aLaterDayBeforeTodaysClockIsValid() {
		at(10, 0, StoreType.RETAIL);
		DateTimeDeliveryUtils utils = new DateTimeDeliveryUtils(window(30));
		// The lead time applies only from now, so 9:30 tomorrow passes even though it is earlier
		// in the day than today's 10:30 cut-off.
		assertEquals(DateValidationResult.VALID, utils.validate(today.plusDays(1).withTime(9, 30, 0, 0)));
	}

	@Test
	public void validateChecksTheCheckoutDayAndTheWindow() {
		at(10, 0, StoreType.RETAIL);
		DateTimeDeliveryUtils utils = new DateTimeDeliveryUtils(window(30));
		// At 10:00 with a 30-minute lead, 10:30 is the earliest valid time today and 10:25 is too
		// early; 9:00 PM on the checkout day is valid, so both ends are inclusive.
		assertEquals(DateValidationResult.VALID, utils.validate(today.withTime(10, 30, 0, 0)));
		assertEquals(DateValidationResult.VALID, utils.validate(today.plusDays(3).withTime(21, 0, 0, 0)));
		assertEquals(DateValidationResult.INVALID_TIME, utils.validate(today.withTime(10, 25, 0, 0)));
		assertEquals(DateValidationResult.INVALID_TIME, utils.validate(today.withTime(21, 5, 0, 0)));
		// A day after checkout and a null date both give INVALID_DATE, not INVALID_TIME.
		assertEquals(DateValidationResult.INVALID_DATE, utils.validate(today.plusDays(4).withTime(12, 0, 0, 0)));
		assertEquals(DateValidationResult.INVALID_DATE, utils.validate(null));
	}

	@Test
	public void aRecycledDayCellDropsTheMarkingOfItsLastDay() {
		DateTime june10 = new DateTime(2024, 6, 10, 0, 0, IceCalendarManager.getDateTimeZone());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The test expects the day given as the third argument, at position 1, to be the activated
		// one.
		DatePickerAdapter adapter = new DatePickerAdapter(activity, Arrays.asList(june10.minusDays(1), june10, june10.plusDays(1)), june10);
		adapter.firstAvailableDay = june10;
		adapter.lastAvailableDay = june10.plusDays(5);
		// Position 2 reuses the cell built for position 0, the day before the first available day,
		// so it must not keep a ColorDrawable background or a text color other than ice_text.
		View cell = adapter.getView(2, adapter.getView(0, null, null), null);
		assertFalse(cell.getBackground() instanceof ColorDrawable);
		assertEquals(activity.getColor(R.color.ice_text), ((TextView) cell.findViewById(R.id.calendarDateItem_Value)).getCurrentTextColor());
		// Rebinding the same cell to the marked day and then to the next one shows that activation
		// is both set and cleared on each bind.
		assertTrue(adapter.getView(1, cell, null).isActivated());
		assertFalse(adapter.getView(2, cell, null).isActivated());
	}
}
