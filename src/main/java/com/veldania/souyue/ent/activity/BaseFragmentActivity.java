/*
 * Serves as the base for FragmentActivity screens. On create it either toasts a no-network message
 * or registers the activity with both VeldaNiaActivityMgr and AppManager. On destroy it notifies
 * both. It carries the same title-bar helper and a single reusable progress dialog that is
 * dismissed on pause.
 */
package com.veldania.souyue.ent.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldania.liangx.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.ent.AppManager;
import com.veldania.souyue.ent.http.AppRestClient;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.utils.VeldaNiaActivityMgr;

public class BaseFragmentActivity extends FragmentActivity {

	private  ProgressDialog loadingDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When offline only the toast is shown, and neither manager learns of this activity.
		if (!AppRestClient.isNetworkAvailable(MainApplication.getInstance())) {
			Toast
					.makeText(
							MainApplication.getInstance(),
							MainApplication.getInstance().getString(
									R.string.nonetworkerror),
							Toast.LENGTH_SHORT).show();
		} else {
			VeldaNiaActivityMgr.getInstance().add(this);
			AppManager.getAppManager().addActivity(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only VeldaNiaActivityMgr is updated here; AppManager is not.
		VeldaNiaActivityMgr.getInstance().add(this);
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both managers are notified after super.onDestroy: AppManager through finishActivity,
		// VeldaNiaActivityMgr through remove.
		AppManager.getAppManager().finishActivity(this);
		VeldaNiaActivityMgr.getInstance().remove(this);
	}

	/**
	 * Sets the title only if main_head_title exists in the layout, and makes visible each listed
	 * id that is found; ids not in the layout are skipped.
	 */
	public void initTitleBar(CharSequence title, int... btn_id) {
		if (findViewById(R.id.main_head_title) != null) {
			TextView titleView = ((TextView) findViewById(R.id.main_head_title));
			titleView.setText(title);
		}

		if (btn_id != null && btn_id.length > 0) {
			for (int id : btn_id) {
				if (findViewById(id) != null)
					findViewById(id).setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void loading() {
		// Only one dialog is created per activity; later calls show the stored one again.
		if (loadingDialog == null) {
			loadingDialog = UIHelper.showProgress(this,
				"提示", "加载中", true, true);
		} else {
			loadingDialog.show();
		}
	}
	
	/**
	 * Does nothing when no dialog was ever created or it is already hidden.
	 */
	public void finishLoading() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
	public void initTitleBar(int resid, int... btn_id) {
		initTitleBar(getString(resid), btn_id);
	}

	@Override
	protected void onPause() {
		super.onPause();
		finishLoading();
	}
}
