/*
 * setBitmap combines two drawable resources into a StateListDrawable keyed on the pressed state
 * and routes taps to the given callback.
 */
package com.veldania.souyue.trade.pedometer.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An image button: one picture at rest, another while pressed, and a callback when tapped.
 */
public class PopImageView extends ImageView {

	public interface ImageViewBack {
		void callBack();
	}

	public PopImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmap(int normalRes, int pressedRes, final ImageViewBack back) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(pressedRes));
		// The empty state set matches every state, and StateListDrawable takes the first match. It
		// must therefore come after the pressed entry, or the pressed picture would never appear.
		states.addState(new int[] {}, getResources().getDrawable(normalRes));
		setImageDrawable(states);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back.callBack();
			}
		});
	}
}
