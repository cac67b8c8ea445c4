package com.veldania.souyue.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldania.liangx.R;

/**
 * The loading bar of a page (R.id.ll_data_loading): a spinner while loading, a tap-to-refresh
 * message on a network error, gone once the page has its data.
 */
public class ProgressBarHelper {

	public void setProgressBarClickListener(ProgressBarClickListener pcl) {
		this.pcl = pcl;
	}

	ProgressBarClickListener pcl;

	private final Activity context;
	View loading;
	ProgressBar progressBar;
	TextView tv;

	public ProgressBarHelper(Activity context, View inView) {
		this.context = context;
		loading = inView;
		tv = (TextView) loading.findViewById(R.id.loading_tip_txt);
		progressBar = (ProgressBar) loading.findViewById(R.id.loading_progress_bar);
		loading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap refreshes only while the error shows, not during loading.
				if (pcl != null && progressBar.getVisibility() == View.GONE)
					pcl.clickRefresh();
			}
		});
	}

	public void showNetError() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				progressBar.setVisibility(View.GONE);
				tv.setText(R.string.load_retry);
				loading.setVisibility(View.VISIBLE);
			}
		});
	}

	public void goneLoading() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				loading.setVisibility(View.GONE);
			}
		});
	}

	public void showLoading() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				tv.setText(R.string.loading_progress_hint);
				progressBar.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
			}
		});
	}

	public interface ProgressBarClickListener {
		void clickRefresh();
	}
}
