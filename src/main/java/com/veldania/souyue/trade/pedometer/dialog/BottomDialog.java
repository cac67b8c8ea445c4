package com.veldania.souyue.trade.pedometer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.veldania.liangx.R;

/**
 * Asks at the bottom of the screen whether to save (R.id.ped_save) or delete (R.id.ped_delete)
 * a session; the listener gets the button tapped.
 */
public class BottomDialog extends Dialog implements View.OnClickListener {

	public interface BottomDialogListener {
		void onClick(View view);
	}

	private final BottomDialogListener listener;

	public BottomDialog(Context context, BottomDialogListener listener) {
		super(context);
		this.listener = listener;
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ped_save_dialog);
		findViewById(R.id.ped_save).setOnClickListener(this);
		findViewById(R.id.ped_delete).setOnClickListener(this);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	public void showBottonDialog() {
		show();
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs, so the listener may show another
		// dialog or finish the activity.
		dismiss();
		listener.onClick(v);
	}
}
