/*
 * Opens the attendance calendar from the card home's menu and checks how it colours last month's
 * days from punches seeded on the test server. It also checks which exceptions are listed below
 * the calendar, and where a tap on a day or on an exception leads. The helpers find the arrow row
 * and the day cells by walking the calendar's child views. They compare each cell's background
 * with the status colours taken from resources. The test sets the month field before any helper
 * runs.
 */
package com.veldania.souyue.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.CardTest;
import com.veldania.souyue.trade.activity.CardIndexActivity;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Card_CalenderFragmentTest extends CardTest {

	private Card_CalenderCommonActivity month;

	private ViewGroup calendar() {
		return (ViewGroup) month.findViewById(R.id.calendar);
	}

	/** Taps the calendar's arrow (0 the month before, 2 the month after). */
	private void arrow(int which) {
		((ViewGroup) calendar().getChildAt(0)).getChildAt(which).performClick();
	}

	private TextView day(int number) {
		// Day cells are searched from row 2 on, since row 0 holds the arrows. The method returns
		// null when no cell shows the number.
		for (int row = 2; row < calendar().getChildCount(); row++) {
			ViewGroup week = (ViewGroup) calendar().getChildAt(row);
			for (int i = 0; i < week.getChildCount(); i++) {
				if (((TextView) week.getChildAt(i)).getText().toString().equals(String.valueOf(number))) {
					return (TextView) week.getChildAt(i);
				}
			}
		}
		return null;
	}

	private int color(int number) {
		return ((ColorDrawable) day(number).getBackground()).getColor();
	}

	private int statusColor(int id) {
		return month.getResources().getColor(id);
	}

	@Test
	public void theMonthShowsEachDaysStatusAndItsExceptionsAndOpensThem() throws Exception {
		// The punches go into last month, which the calendar reaches with one tap on the back
		// arrow.
		LocalDate first = LocalDate.now().minusMonths(1).withDayOfMonth(1);
		rule("workdays", "1234567");
		// Seeded days: the 1st has an in punch and an out punch (normal), and the 2nd has a late
		// in punch (exception). The 3rd has one punch and the 4th has none, and both count as
		// missing.
		punched(first, "08:50", "0", "");
		punched(first, "18:10", "0", "");
		punched(first.plusDays(1), "09:40", "1", "0");
		punched(first.plusDays(1), "18:10", "0", "");
		punched(first.plusDays(2), "08:55", "0", "");
		CardIndexActivity home = openHome();
		home.findViewById(R.id.trade_card_menubtn_3qi).performClick();
		home.findViewById(R.id.card_menu_calendar).performClick();
		month = follow(home);
		ListView exceptions = (ListView) month.findViewById(R.id.exception);

		arrow(0);
		// The exception list fills only after the month's data arrives. Its single row is the late
		// punch on the 2nd.
		waitUntil(() -> exceptions.getCount() == 1);
		assertEquals(statusColor(R.color.trade_card_day_normal), color(1));
		assertEquals(statusColor(R.color.trade_card_day_exception), color(2));
		assertEquals(statusColor(R.color.trade_card_day_missing), color(3));
		assertEquals(statusColor(R.color.trade_card_day_missing), color(4));
		assertEquals("迟到", ((TextView) exceptions.getAdapter().getView(0, null, exceptions).findViewById(R.id.card_record_text)).getText());

		day(2).performClick();
		Intent detail = shadowOf(month).getNextStartedActivity();
		assertEquals(Card_ExceptionDetailFragment.class.getName(), page(detail));
		// Tapping the 2nd opens the exception detail page for that date, which is passed in the
		// args bundle as an ISO date.
		assertEquals(first.plusDays(1).toString(), detail.getBundleExtra("args").getString("date"));
		exceptions.performItemClick(null, 0, 0);
		assertEquals(Card_ExceptionDescriptionFragment.class.getName(), page(shadowOf(month).getNextStartedActivity()));

		// Two taps forward: the first goes back to the current month, whose load is awaited. The
		// second goes to the month after, which the test expects to show no loader and no
		// exceptions straight away.
		arrow(2);
		waitUntil(() -> !shown(month, R.id.load_root));
		arrow(2);
		assertFalse(shown(month, R.id.load_root));
		assertEquals(0, exceptions.getCount());
	}
}
