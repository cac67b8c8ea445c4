package com.veldania.souyue.bases;

import android.app.Activity;
import android.view.View;

import com.veldania.souyue.ent.activity.BaseFragmentActivity;
import com.veldania.souyue.utils.SYSharedPreferences;

/**
 * The trade screens' base: the enterprise base activity, with the activity as mContext and the
 * app-wide preferences at hand.
 */
public class BaseActivity extends BaseFragmentActivity {

	/**
	 * Set at construction to this activity, for code that wants the activity itself as its
	 * context.
	 */
	protected Activity mContext = this;
	protected SYSharedPreferences sysp = SYSharedPreferences.getInstance();

	public View findView(int id) {
		return findViewById(id);
	}

	/** The title bar's back button (android:onClick in the layouts). */
	public void onBackPressClick(View v) {
		finish();
	}
}
