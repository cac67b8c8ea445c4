/*
 * Receives StepDetector's calibration output: each sample's timestamp, then a status message.
 */
package com.veldania.souyue.trade.pedometer.notifier;

public interface StepParamListener {

	public void currentParam(String s);
}
