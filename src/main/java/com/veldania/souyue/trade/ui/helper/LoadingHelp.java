/*
 * Drives a loading placeholder view with a rotating icon or a progress bar, a message line, and
 * tap-to-retry on the root. The constructors look up the children inside root and record whether
 * the progress-bar ("dialog") style is used. isShow mirrors the root's visibility, so show and
 * dismiss only touch the view when that state changes. onLoading shows the view and animates the
 * current indicator. onError stops and hides both indicators and shows retry text, and a tap on
 * root then calls the listener's onLoadFromError.
 */
package com.veldania.souyue.trade.ui.helper;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.MainApplication;

public class LoadingHelp {

	private ImageView iv_load;
	private TextView tv_load;
	private View ll_root;
	private Animation rotateAnim;
	private boolean isShow;
	private boolean isShowProgressDailog = false;
	private ProgressBar progress_load;
	/**
	 * Read by the dialog-style constructor to pick the background setter.
	 */
	int sdk = Build.VERSION.SDK_INT;

	/**
	 * Icon style: the progress bar is hidden. A tap here only notifies the listener and does not
	 * switch back to the loading state itself.
	 */
	public LoadingHelp(View root, final LoadingClickListener listener) {
		rotateAnim = AnimationUtils.loadAnimation(root.getContext(),
				R.anim.trade_rotate_anim);
		ll_root = root;
		this.isShowProgressDailog = false;
		if (listener != null) {
			ll_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onLoadFromError(LoadingHelp.this);
				}
			});
		}
		tv_load = (TextView) root.findViewById(R.id.tv_load);
		iv_load = (ImageView) root.findViewById(R.id.iv_load);
		progress_load = (ProgressBar) root.findViewById(R.id.load_progress);
		progress_load.setVisibility(View.GONE);
		// isShow starts true, so the root is assumed to be visible when the helper is created.
		isShow = true;
	}

	@SuppressLint("NewApi")
	public LoadingHelp(View root, final LoadingClickListener listener,
			boolean isShowProgressDailog) {
		rotateAnim = AnimationUtils.loadAnimation(root.getContext(),
				R.anim.trade_rotate_anim);
		ll_root = root;
		tv_load = (TextView) root.findViewById(R.id.tv_load);
		iv_load = (ImageView) root.findViewById(R.id.iv_load);
		progress_load = (ProgressBar) root.findViewById(R.id.load_progress);
		this.isShowProgressDailog = isShowProgressDailog;
		if (listener != null) {
			ll_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switches to the loading state before the listener starts the reload, so the
					// retry text disappears at once.
					onLoading();
					listener.onLoadFromError(LoadingHelp.this);
				}
			});
		}
		if (this.isShowProgressDailog) {
			this.iv_load.setVisibility(View.GONE);
			this.progress_load.setVisibility(View.VISIBLE);

			// Dialog style: wrap-content width, a fixed height of 280 pixels, centred, with 10
			// pixel margins on each side.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, 280);
			lp.gravity = Gravity.CENTER;
			lp.setMargins(10, 10, 10, 10);
			this.ll_root.setLayoutParams(lp);

			// setBackground exists only from API 16 (Jelly Bean), so older devices use the
			// deprecated setBackgroundDrawable.
			if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
				root.setBackgroundDrawable(MainApplication.getInstance()
						.getResources()
						.getDrawable(R.drawable.trade_card_progressdialogs_bg));
			} else {
				root.setBackground(MainApplication.getInstance().getResources()
						.getDrawable(R.drawable.trade_card_progressdialogs_bg));
			}

			tv_load.setTextColor(MainApplication.getInstance().getResources()
					.getColor(R.color.white));

		} else {
			this.iv_load.setVisibility(View.VISIBLE);
			this.progress_load.setVisibility(View.GONE);
		}
		isShow = true;
	}

	public boolean isShowLoading() {
		return this.isShow;
	}

	public void setText(CharSequence text) {
		tv_load.setText(text);
	}

	public void setText(int resid) {
		tv_load.setText(resid);
	}

	/**
	 * No-op while already shown; dismiss below mirrors this.
	 */
	public void show() {
		if (!isShow) {
			isShow = true;
			ll_root.setVisibility(View.VISIBLE);
		}
	}

	public void dismiss() {
		if (isShow) {
			isShow = false;
			ll_root.setVisibility(View.GONE);
		}
	}

	/**
	 * Animations are cleared before hiding, so no rotation keeps running on a hidden indicator.
	 */
	public void onError() {
		iv_load.clearAnimation();
		progress_load.clearAnimation();
		iv_load.setVisibility(View.GONE);
		progress_load.setVisibility(View.GONE);
		tv_load.setText(R.string.load_retry);
		show();
	}

	public void onLoading() {
		show();
		tv_load.setText(R.string.trade_loading);
		if (this.isShowProgressDailog) {
			this.iv_load.setVisibility(View.GONE);
			this.progress_load.setVisibility(View.VISIBLE);

			progress_load.startAnimation(rotateAnim);
		} else {
			this.iv_load.setVisibility(View.VISIBLE);
			this.progress_load.setVisibility(View.GONE);

			iv_load.startAnimation(rotateAnim);
		}
	}

	/**
	 * In dialog style the progress bar is made visible but not animated. In icon style the icon
	 * rotates and the progress bar's visibility is left as it is.
	 */
	public void showOtherTipWithProgress(int rid) {
		show();
		tv_load.setText(rid);
		if (isShowProgressDailog) {
			this.iv_load.setVisibility(View.GONE);
			this.progress_load.setVisibility(View.VISIBLE);
		} else {
			this.iv_load.setVisibility(View.VISIBLE);

			iv_load.startAnimation(rotateAnim);
		}
	}

	/**
	 * The progress bar is hidden only in dialog style. In icon style it is already gone, because
	 * every path that makes it visible is in a dialog-style branch.
	 */
	public void showOtherTipNoProgress(int rid) {
		tv_load.setText(rid);
		if (this.isShowProgressDailog) {
			this.progress_load.setVisibility(View.GONE);
		}
		iv_load.clearAnimation();
		iv_load.setVisibility(View.GONE);
		show();
	}

	/**
	 * Replaces root's layout params with match-parent LinearLayout params and margins of 18, 40,
	 * 18 and 18 pixels, then shows the text without the icon. The progress bar is not touched.
	 */
	public void showOtherTipNoProgress(int rid, boolean setMargin) {
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		par.setMargins(18, 40, 18, 18);
		ll_root.setLayoutParams(par);
		tv_load.setText(rid);
		iv_load.clearAnimation();
		iv_load.setVisibility(View.GONE);
		show();
	}

	/**
	 * The callback for a tap on the root, which is the retry gesture after onError.
	 */
	public static interface LoadingClickListener {
		/**
		 * 当加载失败时触发
		 */
		public void onLoadFromError(LoadingHelp help);
	}
}
