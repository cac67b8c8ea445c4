/*
 * Holds a single long value and pushes it to one Listener at construction and on every setValues
 * call; a null listener makes construction throw.
 */
package com.veldania.souyue.trade.pedometer.notifier;

public class TimerNotifier {

	private long mTimerValues= 0;
	private Listener mListener;
	
	public TimerNotifier( long values,Listener listener) {
		mListener = listener;
		mTimerValues=values;
		notifyListener();
	}
	public void setValues(long values) {
		mTimerValues=values;
		notifyListener();
	}


	private void notifyListener() {
			mListener.valueChanged(mTimerValues);
		
	}

	public static interface Listener {
		public void valueChanged(long value);
		public void passValue();
	}
}
