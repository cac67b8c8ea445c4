/*
 * Checks the day detail list that opens from the card home's history, with one late punch and one
 * on-time punch seeded for today. The test waits for the rows, then reads each row's time, place
 * and status from views that the adapter builds.
 */
package com.veldania.souyue.trade.fragment;

import static org.junit.Assert.assertEquals;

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
public class Card_ExceptionDetailFragmentTest extends CardTest {

	private static String cell(ListView list, int position, int id) {
		// The row view is built fresh from the adapter, so this works even for rows that are not
		// laid out on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void theDayDetailListsTheDaysPunches() throws Exception {
		punched(LocalDate.now(), "09:20", "1", "0");
		punched(LocalDate.now(), "18:05", "0", "");
		CardIndexActivity home = openHome();
		((ListView) home.findViewById(R.id.lv_card_history)).performItemClick(null, 1, 1);
		Card_CalenderCommonActivity detail = follow(home);
		assertEquals("打卡详情", ((TextView) detail.findViewById(R.id.activity_bar_title)).getText());
		ListView punches = (ListView) detail.findViewById(R.id.content);

		waitUntil(() -> punches.getCount() == 2);
		assertEquals("09:20", cell(punches, 0, R.id.card_record_time));
		// The place is not seeded in this test; it comes from the server's fixture data.
		assertEquals("总部", cell(punches, 0, R.id.card_record_text));
		assertEquals("迟到", cell(punches, 0, R.id.card_record_state));
		assertEquals("正常", cell(punches, 1, R.id.card_record_state));
	}
}
