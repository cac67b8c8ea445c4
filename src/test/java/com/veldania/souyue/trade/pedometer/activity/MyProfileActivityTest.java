/*
 * Tests the pedometer profile screen: the signed-in user's name and body figures, the weight ruler
 * opened from it, and the screens its header rows and list open. The weight test drags the ruler,
 * saves, then pauses and resumes the profile so it shows the new value, and checks the stored
 * weight through PedometerSettings. Without a signed-in user, the head asks the user to log in and
 * opens the login screen. Each test starts from PedTestSupport.fresh.
 */
package com.veldania.souyue.trade.pedometer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.trade.pedometer.PedTestSupport;
import com.veldania.souyue.trade.util.TradeSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

	@Before
	public void setUp() throws Exception {
		PedTestSupport.fresh();
	}

	/**
	 * Reads a view's text; the view must be a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Drags the ruler by the given number of units towards its start. */
	static void drag(Activity setting, int units, boolean vertical) {
		// The ruler's first child is the view that takes the touches.
		View ruler = ((android.view.ViewGroup) setting.findViewById(R.id.ped_ruler)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Each unit is 16 pixels of travel, and the extra pixel takes the drag just past the last
		// whole unit; for 5 units the drag goes from 400 to 319.
		float from = 400, to = from - units * 16 - 1;
		// The other coordinate stays at 10, so a vertical ruler moves only in y and a horizontal
		// one only in x.
		ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, vertical ? 10 : from, vertical ? from : 10, 0));
		ruler.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, vertical ? 10 : to, vertical ? to : 10, 0));
		ruler.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, vertical ? 10 : to, vertical ? to : 10, 0));
	}

	@Test
	public void theProfileShowsTheBodyAndOpensItsRulersAndItsScreens() {
		PedTestSupport.login(1001, "zhangsan", "1");
		ActivityController<MyProfileActivity> controller = Robolectric.buildActivity(MyProfileActivity.class).setup();
		MyProfileActivity profile = controller.get();
		assertEquals("走路的zhangsan", text(profile, R.id.mine_head_txt));
		// 170cm, 60kg, 70cm and 9.8 are what the profile shows before any ruler is used in this
		// test.
		assertEquals("170cm", text(profile, R.id.ped_txt_height));
		assertEquals("60kg", text(profile, R.id.ped_txt_weight));
		assertEquals("70cm", text(profile, R.id.ped_txt_stepsize));
		assertEquals("9.8", text(profile, R.id.ped_txt_gravity));

		profile.findViewById(R.id.ped_weight).performClick();
		Intent opened = shadowOf(profile).getNextStartedActivity();
		assertEquals(WeightSettingActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("is_from_setting", false));
		WeightSettingActivity weight = Robolectric.buildActivity(WeightSettingActivity.class, opened).setup().get();
		assertEquals("体重 60kg", text(weight, R.id.ped_ruler_value));
		// Five units towards the start take the weight from 60 to 65kg, one kilogram per unit.
		drag(weight, 5, false);
		assertEquals("体重 65kg", text(weight, R.id.ped_ruler_value));
		// Opened with is_from_setting, the ruler's button reads save, and tapping it finishes the
		// screen.
		assertEquals("保存", text(weight, R.id.ped_ruler_next));
		weight.findViewById(R.id.ped_ruler_next).performClick();
		assertTrue(weight.isFinishing());
		// Pausing and resuming the profile makes it show the weight saved by the ruler.
		controller.pause().resume();
		assertEquals("65kg", text(profile, R.id.ped_txt_weight));
		// The saved weight is read back through PedometerSettings over TradeSharedPreferences, so
		// it persisted and did not only change the label.
		assertEquals(65, new PedometerSettings(TradeSharedPreferences.getInstance()).getBodyWeight(), 0);

		// Heads and setting screens pair by index: each head opens the setting screen at the same
		// position.
		int[] heads = { R.id.ped_height, R.id.ped_stepsize, R.id.ped_gravity };
		Class<?>[] settings = { HeightSettingActivity.class, StepSettingActivity2.class, SettingStepParamsActivity.class };
		for (int i = 0; i < heads.length; i++) {
			profile.findViewById(heads[i]).performClick();
			assertEquals(settings[i].getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		}
		ListView rows = (ListView) profile.findViewById(R.id.mine_listview);
		Class<?>[] screens = { HistoryRecordActivity.class, DataStatisticsActivity.class, PedTrainPlanActivity.class,
				RaceListActivity.class, PedDataSyncActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Rows 0 to 4 open history, statistics, training plan, race list and data sync, in
			// that order; a null view is enough for the click.
			rows.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void noOneSignedInIsAskedToLogInFromTheHead() {
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		assertEquals("立即登录", text(profile, R.id.mine_head_txt));
		profile.findViewById(R.id.mine_head_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}
}
