/*
 * Checks that position polling on one client can be started, stopped and started again; a thrown
 * exception is the only way the test fails.
 */
package com.veldania.souyue.trade.pedometer.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PositionClientTest {

	@Test
	public void pollingStartsAgainAfterItWasStopped() {
		PositionClient client = new PositionClient();
		client.getPosDeatil();
		client.stopTimer();
		client.getPosDeatil();
		client.stopTimer();
	}
}
