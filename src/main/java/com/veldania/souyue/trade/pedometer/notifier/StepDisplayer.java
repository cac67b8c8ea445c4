/*
 * Turns raw step events into a displayed count and pushes the total to each registered Listener
 * whenever it changes. onStep adds to the count only once steps arrive in a run with gaps of at
 * most 2000 ms; setSteps replaces the count outright.
 */
package com.veldania.souyue.trade.pedometer.notifier;

import com.veldania.souyue.trade.pedometer.activity.PedometerSettings;

import java.util.ArrayList;

public class StepDisplayer implements StepListener {
	public StepDisplayer(PedometerSettings settings) {
		mSettings = settings;
		notifyListener();
	}



	private int mCount= 0;
	private Long startTime,currentTime;
	private int tempStep;

	public void setSteps(int steps) {
		mCount = steps;
		notifyListener();
	}

	public void onStep() {
		// The first step, also after a restored count, starts a run at 1 without changing the count.
		if(startTime==null){
			startTime=System.currentTimeMillis();
			tempStep=1;
		}else{
			// The gap is measured from the previous step, since startTime advances every call.
			// Step k of a run sees tempStep k-1, so the eleventh step adds 10 at once and each
			// later one adds 1. A run of n ≥ 11 steps therefore adds n - 1, and a shorter run adds
			// nothing.
			currentTime= System.currentTimeMillis();
			if(currentTime-startTime>2000){
				tempStep=1;
			}else{
				if(tempStep==10){
				mCount +=tempStep;
				notifyListener();
				}else if(tempStep>=10){
					mCount ++;
					notifyListener();
				}
				tempStep++;
			}
			startTime = currentTime;
		}
	
	}

	public void passValue() {
	}


	PedometerSettings mSettings;
	public void reloadSettings() {
		notifyListener();
	}

	private ArrayList<Listener> mListeners = new ArrayList<Listener>();
	public void addListener(Listener l) {
		mListeners.add(l);
	}
	public void notifyListener() {
		for (Listener listener : mListeners) {
			listener.stepsChanged(mCount);
		}
	}

	public static interface Listener {
		public void stepsChanged(int value);
		public void passValue();
	}
}
