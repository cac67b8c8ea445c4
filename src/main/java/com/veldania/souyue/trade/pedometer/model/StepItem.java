/*
 * Serializable snapshot of a step session: step count, calorie, distance and last-value figures, a
 * timestamp, and location and flag strings that default to empty rather than null.
 */
package com.veldania.souyue.trade.pedometer.model;

import java.io.Serializable;

public class StepItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public int step;
	public float calory, distance, laststep, lastcalory, lastdistance, lasttime;
	public long time;
	public String date = "";
	public String lat = "";
	public String lng = "";
	public String flag = "";
	public int over;
	public int racetype;
	public String image;
	public String startlat = "";
	public String startlng = "";
}
