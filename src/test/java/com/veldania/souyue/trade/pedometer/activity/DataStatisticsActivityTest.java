/*
 * Checks the step statistics screen and the database queries behind it. Rows are written for the
 * signed-in user at day offsets from today, each carrying that day's running step total. The
 * screen's total label and the chart's content description are compared with text built from
 * PedUtils' own axis labels, so the expectations follow those labels rather than fixed dates. The
 * database is emptied and zhangsan signed in before each test, because the database singleton
 * keeps rows across tests.
 */
package com.veldania.souyue.trade.pedometer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.pedometer.PedTestSupport;
import com.veldania.souyue.trade.pedometer.db.TradeDBUtil;
import com.veldania.souyue.trade.pedometer.model.StepItem;
import com.veldania.souyue.trade.pedometer.utils.PedUtils;
import com.veldania.souyue.trade.pedometer.view.DataView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataStatisticsActivityTest {

	private final TradeDBUtil db = TradeDBUtil.getInstance();

	@Before
	public void setUp() throws Exception {
		PedTestSupport.fresh();
		PedTestSupport.login(1001, "zhangsan", "1");
	}

	/** A row of the day so many days back, with the day's running total of steps. */
	private void row(int daysBack, String time, int steps) {
		// Distance and calories scale with the steps, so 1000 steps give 0.7 km and 30 kcal; time
		// 0, over 1 and flag "1" are the same for every row.
		PedTestSupport.row(db.getFormatDay(daysBack) + " " + time, steps, steps * 0.0007f, steps * 0.03f, 0, 1, "1");
	}

	/**
	 * Pairs the first steps.length axis labels with the counts, joined by full-width commas. For
	 * example, day with 0 and 1500 gives the first label, a space and 0步, a comma, then the second
	 * label and 1500步. With fewer counts than labels the result is only a prefix of the chart's
	 * text.
	 */
	private static String axis(DataView.StepType span, int... steps) {
		List<String> marks = PedUtils.getXaxisText(span);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < steps.length; i++) {
			text.append(i == 0 ? "" : "，").append(marks.get(i)).append(" ").append(steps[i]).append("步");
		}
		return text.toString();
	}

	@Test
	public void theStatisticsChartTheStepsOfTheDayWeekMonthAndYear() {
		row(0, "00:10:00", 1000);
		row(0, "00:20:00", 1500);
		row(1, "20:00:00", 4000);
		row(8, "20:00:00", 2000);
		DataStatisticsActivity statistics = Robolectric.buildActivity(DataStatisticsActivity.class).setup().get();
		TextView total = (TextView) statistics.findViewById(R.id.ped_stat_total);
		DataView chart = (DataView) statistics.findViewById(R.id.ped_stat_chart);
		// Today totals 1500, not 2500: both of today's rows are running totals, and the later one
		// stands for the day.
		assertEquals("共1500步", total.getText().toString());
		// The day chart has more marks than the two counts given, so only a prefix is compared.
		assertTrue(chart.getContentDescription().toString().startsWith(axis(DataView.StepType.day, 0, 1500)));

		statistics.findViewById(R.id.ped_stat_week).performClick();
		// The week is 4000 yesterday plus 1500 today, 5500, in the last two of seven days; the row
		// from eight days back falls outside it.
		assertEquals("共5500步", total.getText().toString());
		assertEquals(axis(DataView.StepType.week, 0, 0, 0, 0, 0, 4000, 1500), chart.getContentDescription().toString());
		statistics.findViewById(R.id.ped_stat_month).performClick();
		assertEquals("共7500步", total.getText().toString());
		// The month has five points: the last holds the 5500 of the last seven days and the fourth
		// holds the 2000 from eight days back, 7500 in all.
		assertEquals(axis(DataView.StepType.month, 0, 0, 0, 2000, 5500), chart.getContentDescription().toString());
		statistics.findViewById(R.id.ped_stat_year).performClick();
		assertEquals("共7500步", total.getText().toString());
		// The year puts all 7500 in the last of its seven marks.
		assertEquals(axis(DataView.StepType.year, 0, 0, 0, 0, 0, 0, 7500), chart.getContentDescription().toString());
	}

	@Test
	public void aDayCountsItsLastTotalAndWeeksAddTheirDaysOnlyTheUsersOwn() {
		row(6, "09:00:00", 6000);
		row(6, "21:00:00", 3000); // a new count after a reset: the day's last total stands
		row(7, "12:00:00", 2500);
		row(13, "12:00:00", 500);
		row(14, "12:00:00", 800);
		// Lisi's row on the same day must not count towards zhangsan's figures; zhangsan is signed
		// in again before the queries run.
		PedTestSupport.login(1002, "lisi", "1");
		row(6, "22:00:00", 9000);
		PedTestSupport.login(1001, "zhangsan", "1");

		// Each week list runs from the newest day. In week 0, index 6 is six days back, where the
		// later 3000 stands over 6000; in week 1, index 0 is seven days back and index 6 is
		// thirteen days back.
		assertEquals(3000, db.selectByWeekfromStatistic(0).get(6).step);
		List<StepItem> second = db.selectByWeekfromStatistic(1);
		assertEquals(2500, second.get(0).step);
		assertEquals(500, second.get(6).step);
		// Week points sum their day totals: week 0 has only the 3000, week 1 has 2500 + 500, also
		// 3000, and week 2 holds the 800 from fourteen days back.
		List<StepItem> weeks = db.selectByMonthfromStatistic(4, 0);
		assertEquals(3000, weeks.get(0).step);
		assertEquals(3000, weeks.get(1).step);
		assertEquals(800, weeks.get(2).step);
		// Index 0 holds 3000 + 2500 + 500 + 800 = 6800, without lisi's 9000 and without the
		// overwritten 6000.
		assertEquals(6800, db.selectByYearfromStatistic().get(0).step);
	}

	@Test
	public void theStepAxisOfABestDayOfSevenThousandKeepsItsFractions() {
		// A highest count of 7000 gives five marks 1400 apart, written in thousands with one
		// decimal kept where the value is not whole, and 7000 itself as 7千.
		assertEquals(Arrays.asList("1.4千", "2.8千", "4.2千", "5.6千", "7千"), PedUtils.getYaxisText(Arrays.asList(0, 7000, 3500)));
	}
}
