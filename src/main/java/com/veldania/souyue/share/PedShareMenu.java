package com.veldania.souyue.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.veldania.souyue.activity.PickerMethod;

/**
 * The pedometer's share sheet: the picker is told the code of the target chosen.
 */
public class PedShareMenu {

	private static final String[] TARGETS = { "新浪微博", "微信好友", "微信朋友圈", "搜悦好友", "兴趣圈", "QQ好友", "QQ空间" };
	/**
	 * CODES pairs by index with TARGETS. Both arrays must keep the same length and order, or a tap
	 * reports another target's code.
	 */
	private static final int[] CODES = { 1, 2, 3, 9, 10, 11, 12 };

	private final Activity activity;
	private final PickerMethod picker;

	/** The type names the sheet's source page ("67" for the pedometer). */
	public PedShareMenu(Activity activity, PickerMethod picker, String type) {
		this.activity = activity;
		this.picker = picker;
	}

	public void showBottonDialog() {
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(TARGETS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row's index, so the fourth row sends 9.
				picker.loadData(CODES[which]);
			}
		}).show();
	}
}
