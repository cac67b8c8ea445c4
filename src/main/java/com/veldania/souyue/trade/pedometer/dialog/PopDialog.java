package com.veldania.souyue.trade.pedometer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.veldania.liangx.R;

/**
 * Asks, in a window of the given size, whether to save (R.id.ped_save) or delete
 * (R.id.ped_delete) a race result; the listener gets the button tapped.
 */
public class PopDialog extends Dialog implements View.OnClickListener {

	public interface PopDialogListener {
		void onClick(View view);
	}

	private final PopDialogListener listener;
	private final int width;
	private final int height;

	public PopDialog(Activity context, PopDialogListener listener, int width, int height) {
		super(context);
		this.listener = listener;
		this.width = width;
		this.height = height;
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ped_save_dialog);
		findViewById(R.id.ped_save).setOnClickListener(this);
		findViewById(R.id.ped_delete).setOnClickListener(this);
	}

	public void showPopDialog() {
		show();
		// Sized after show(), each time the dialog is shown, to the width and height given.
		getWindow().setLayout(width, height);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs, so the listener may open another
		// window.
		dismiss();
		listener.onClick(v);
	}
}
