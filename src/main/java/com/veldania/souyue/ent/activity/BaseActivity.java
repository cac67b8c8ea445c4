/*
 * Serves as the base for plain activities. On create it either toasts a no-network message or adds
 * the activity to VeldaNiaActivityMgr, and it removes the activity again on destroy. It also
 * offers a title-bar helper and a single progress dialog per activity that is shown on demand and
 * dismissed on pause.
 */
package com.veldania.souyue.ent.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldania.liangx.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.ent.http.AppRestClient;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.utils.VeldaNiaActivityMgr;

public class BaseActivity extends Activity {

	private ProgressDialog loadingDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The network is checked against the application context; when offline only the toast
		// appears and the activity is not added to the manager.
		if (!AppRestClient.isNetworkAvailable(MainApplication.getInstance())) {
			Toast
					.makeText(
							MainApplication.getInstance(),
							MainApplication.getInstance().getString(
									R.string.nonetworkerror),
							Toast.LENGTH_SHORT).show();
		} else {
			VeldaNiaActivityMgr.getInstance().add(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VeldaNiaActivityMgr.getInstance().remove(this);
	}
	
	/**
	 * The title is set only when the layout contains main_head_title, and each id in btn_id is
	 * made visible only if the layout has it. For example, passing two ids where just one exists
	 * shows that one and skips the other; no view is ever hidden here.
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
	
	public void finishLoading() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
	/**
	 * Resolves the string resource first, then delegates to the CharSequence overload.
	 */
	public void initTitleBar(int resid, int... btn_id) {
		initTitleBar(getString(resid), btn_id);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any loading dialog still showing is dismissed whenever the activity pauses; a later
		// loading() shows the same dialog again.
		finishLoading();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		VeldaNiaActivityMgr.getInstance().add(this);
		super.onNewIntent(intent);
	}
}
