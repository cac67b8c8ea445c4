/*
 * Chooses a daily target on the training plan screen and checks that the home screen, built
 * afterwards, shows it as its goal. This shows that the plan and the home read one stored target.
 */
package com.veldania.souyue.trade.pedometer.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.trade.pedometer.PedTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PedTrainPlanActivityTest extends WithServer {

	@Test
	public void thePlanSetsTheDailyTargetThatTheHomeShows() throws Exception {
		PedTestSupport.fresh();
		PedTestSupport.login(1001, "zhangsan", "1");
		PedTrainPlanActivity plan = Robolectric.buildActivity(PedTrainPlanActivity.class).setup().get();
		TextView target = (TextView) plan.findViewById(R.id.ped_plan_target);
		assertEquals("每日目标 10000步", target.getText().toString());
		ListView targets = (ListView) plan.findViewById(R.id.ped_plan_list);
		// The default target is 10000. The fourth row, at index 3, sets 15000, and the header
		// updates at once.
		targets.performItemClick(targets.getChildAt(3), 3, 3);
		assertEquals("每日目标 15000步", target.getText().toString());

		// The step service is started only before the home screen, as the home tests do.
		PedTestSupport.service();
		PedHomeActivity home = Robolectric.buildActivity(PedHomeActivity.class, new Intent()).setup().get();
		assertEquals("15000步", ((TextView) home.findViewById(R.id.ped_step_goal)).getText().toString());
	}
}
