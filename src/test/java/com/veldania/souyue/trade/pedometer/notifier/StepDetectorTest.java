/*
 * Checks the step pipeline with synthetic accelerometer traces from PedTestSupport.trace, which
 * are fed straight into the detector's onSensorChanged. A listener that increments the steps field
 * counts what the detector reports. The displayer test restores a starting count and records the
 * last value its listener is shown. The calibration test keeps only the non-numeric parameters,
 * which carry its verdict.
 */
package com.veldania.souyue.trade.pedometer.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veldania.souyue.trade.pedometer.PedTestSupport;
import com.veldania.souyue.trade.pedometer.activity.PedometerSettings;
import com.veldania.souyue.trade.util.TradeSharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StepDetectorTest {

	/**
	 * JUnit makes a new instance for each test, so this count starts at zero in every test. Within
	 * one test, though, every detector from detector() adds to the same field: the walking check
	 * relies on the still trace having added nothing.
	 */
	private int steps;

	@Before
	public void setUp() throws Exception {
		PedTestSupport.fresh();
	}

	/**
	 * The listener counts steps only; passValue is left empty because these tests do not use it.
	 */
	private StepDetector detector() {
		StepDetector detector = new StepDetector();
		detector.addStepListener(new StepListener() {
			@Override
			public void onStep() {
				steps++;
			}

			@Override
			public void passValue() {
			}
		});
		return detector;
	}

	@Test
	public void aWalkGivesAStepAStrideAndAStillPhoneNone() throws Exception {
		StepDetector still = detector();
		// A trace with level 0 stands for a phone lying still, and it must produce no step at all.
		PedTestSupport.trace(1500, 0, still::onSensorChanged);
		assertEquals(0, steps);

		StepDetector walking = detector();
		// The walking trace runs over 5000 with level 5, and the count is checked against a range
		// rather than an exact number.
		PedTestSupport.trace(5000, 5, walking::onSensorChanged);
		// ten strides, less the first half second that fills the detector's windows
		assertTrue("steps " + steps, steps >= 8 && steps <= 10);
	}

	@Test
	public void aDisplayerRestoredToACountCountsOnFromIt() {
		StepDisplayer displayer = new StepDisplayer(new PedometerSettings(TradeSharedPreferences.getInstance()));
		int[] shown = new int[1];
		displayer.addListener(new StepDisplayer.Listener() {
			@Override
			public void stepsChanged(int value) {
				shown[0] = value;
			}

			@Override
			public void passValue() {
			}
		});
		// With the count restored to 100, the eleven steps below are expected to show 110, not
		// 111.
		displayer.setSteps(100);
		for (int i = 0; i < 11; i++) {
			displayer.onStep();
		}
		// a run of quick steps is added once it holds ten
		assertEquals(110, shown[0]);
	}

	@Test
	public void aCalibrationGivesOneVerdictAfterItsThreeSeconds() throws Exception {
		StepDetector calibration = new StepDetector();
		List<String> verdicts = new ArrayList<String>();
		// Numeric parameters are progress values; only the non-numeric strings are verdicts, so
		// the filter drops the numbers.
		calibration.setParamListener(param -> {
			if (!param.matches("\\d+")) {
				verdicts.add(param);
			}
		});
		// Marks the start of the calibration; the 4000 trace is longer than the three seconds, and
		// still exactly one verdict is expected.
		calibration.setCurrentStepTimeStamp();
		// a hand that shakes a little: few samples stray from the mean
		PedTestSupport.trace(4000, 1, calibration::onSensorChanged);
		assertEquals(Arrays.asList("保存"), verdicts);
	}
}
