/*
 * StepDetector calls onStep once per detected step; StepDisplayer implements it.
 */
package com.veldania.souyue.trade.pedometer.notifier;

public interface StepListener {
	public void onStep();

	public void passValue();
}
