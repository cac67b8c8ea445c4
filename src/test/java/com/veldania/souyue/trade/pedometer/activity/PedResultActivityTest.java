/*
 * Opens the results screen for race 4 as team 41 and waits for the team text that the server's
 * data fills in. It then checks both rankings line by line.
 */
package com.veldania.souyue.trade.pedometer.activity;

import static com.veldania.souyue.trade.pedometer.PedTestSupport.app;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PedResultActivityTest extends WithServer {

	@Test
	public void teamsAndMembersAreRankedByTheLengthOfTheirRoutes() {
		Intent intent = new Intent(app(), PedResultActivity.class).putExtra("tag", 1).putExtra("active_id", "4").putExtra("team_id", "41");
		PedResultActivity results = Robolectric.buildActivity(PedResultActivity.class, intent).setup().get();
		TextView teams = (TextView) results.findViewById(R.id.result_teams);
		waitUntil(() -> teams.getText().length() > 0);
		// Teams rank by total route length: 2.78 km for 飞毛腿 is its two members' 2.22 + 0.56. The
		// line marked 本队 is the team that the intent names.
		assertEquals("1. 追风队  3.34公里（1人）\n2. 飞毛腿  2.78公里（2人）  本队", teams.getText().toString());
		assertEquals("1. 赵六（追风队）  3.34公里\n2. 李四（飞毛腿）  2.22公里\n3. 王五（飞毛腿）  0.56公里",
				((TextView) results.findViewById(R.id.result_members)).getText().toString());
	}
}
