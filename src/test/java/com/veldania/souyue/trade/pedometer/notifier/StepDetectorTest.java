package com.veldania.souyue.trade.pedometer.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veldania.souyue.trade.pedometer.PedTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StepDetectorTest {

	private int steps;

	@Before
	public void setUp() throws Exception {
		PedTestSupport.fresh();
	}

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
		PedTestSupport.trace(1500, 0, still::onSensorChanged);
		assertEquals(0, steps);

		StepDetector walking = detector();
		PedTestSupport.trace(5000, 5, walking::onSensorChanged);
		// ten strides, less the first half second that fills the detector's windows
		assertTrue("steps " + steps, steps >= 8 && steps <= 10);
	}
}
