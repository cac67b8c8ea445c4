/*
 * Shows and hides a loading panel holding a progress bar and a tip text, taken from the given view
 * or from the activity's left_loading_layout. Each show and hide posts its work to the UI thread,
 * so callers may be on any thread. The error state hides the bar, shows a no-content tip and lets
 * a tap on the panel ask for a refresh through the listener.
 */
package com.veldania.souyue.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldania.liangx.R;

public class LeftProgressBarHelper {

	public void setProgressBarClickListener(LeftProgressBarClickListener pcl) {
		this.pcl = pcl;
	}

	LeftProgressBarClickListener pcl;

	private final Activity context;
	View loading;
	ProgressBar progressBar;
	TextView tv;

	/**
	 * With a null inView the activity must contain left_loading_layout, since the next lines look
	 * up children in it.
	 */
	public LeftProgressBarHelper(Activity context, View inView) {
		this.context = context;
		if (inView != null)
			loading = inView;
		else
			loading = context.findViewById(R.id.left_loading_layout);
		tv = (TextView) (loading.findViewById(R.id.left_loading_tip_txt));
		progressBar = (ProgressBar) loading
				.findViewById(R.id.left_loading_progress_bar);
	}

	public void showNetError() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				if (tv != null) {
					ViewGroup.LayoutParams lps = tv.getLayoutParams();
					lps.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					tv.setLayoutParams(lps);
					tv.setText(R.string.srploaded_nocontent);
				}
				loading.setVisibility(View.VISIBLE);
				loading.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps pass on only while the bar is gone, as after showNetError; once
						// showLoading shows the bar, the listener stays set but taps do nothing.
						if (pcl != null && !progressBar.isShown()
								&& progressBar.getVisibility() == View.GONE)
							pcl.ClickRefresh(false);
					}
				});
			}
		});
	}

	public void goneLoading() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				if (loading != null)
					loading.setVisibility(View.GONE);
			}
		});
	}

	public void showLoading() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				tv.setText(R.string.loading_progress_hint);
				if (loading != null) {
					loading.setVisibility(View.VISIBLE);
					if (progressBar != null)
						progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public boolean isAllGone() {
		// Reads visibility directly, so after goneLoading, until its posted work runs, this still
		// returns false.
		return loading.getVisibility() == View.GONE;
	}

	public interface LeftProgressBarClickListener {
		void ClickRefresh(boolean justRefresh);
	}
}
