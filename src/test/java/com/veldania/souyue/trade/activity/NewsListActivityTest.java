/*
 * Checks the enterprise news list as it is opened from the home screen's side menu. fromHomeMenu
 * taps the menu row with the given title and returns the intent that the home started, and the
 * test builds the list activity from that intent. The test then waits for the list, checks which
 * items it shows and in what order, taps a row and checks the detail intent.
 */
package com.veldania.souyue.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.activity.NewHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest extends WithServer {

	/** The intent that the home's side menu item of this title starts. */
	static Intent fromHomeMenu(String title) {
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.home_menu_list);
		// Every row whose item equals the title is clicked. If no row matches, no activity starts
		// and the method returns null.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (title.equals(menu.getAdapter().getItem(i))) {
				menu.performItemClick(null, i, i);
			}
		}
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void listsTheEnterprisesNewsAndOpensTheTappedOne() {
		NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class, fromHomeMenu("资讯")).setup().get();
		assertEquals("企业资讯", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.news_list);
		// The adapter only appears after the server answers, so the test polls for it instead of
		// reading it at once.
		waitUntil(() -> list.getAdapter() != null);
		// newest first; the deleted item and another enterprise's are left out
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("百日万步活动开始报名", list.getAdapter().getItem(0));
		assertEquals("维尔达尼亚年度总结大会召开", list.getAdapter().getItem(2));

		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		// Position 1 is the second-newest item, and its id is passed to the detail page as a
		// string extra.
		assertEquals("2", next.getStringExtra(NewsDetailActivity.ID));
	}
}
