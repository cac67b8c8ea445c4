package com.veldania.souyue.trade.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.ui.helper.CardLoadingHelp;

/**
 * The attendance screens' loading overlay: hidden at first, shown with its spinner while a request
 * runs (with whatever text was set), turned into a tap-to-retry message on a network error.
 */
public class CardLoadingHelper extends CardLoadingHelp {

	private final View root;
	private ProgressBarClickListener listener;

	public interface ProgressBarClickListener {
		void clickRefresh();
	}

	/**
	 * isCommit tells a submission's overlay from a page load's; both look alike here.
	 */
	public CardLoadingHelper(Activity context, View root, boolean isCommit) {
		// The listener cannot capture this before super returns, so it reads the field through the
		// helper handed back; with no listener set, a retry tap does nothing.
		super(root, new LoadingClickListener() {
			@Override
			public void onLoadFromError(CardLoadingHelp help) {
				ProgressBarClickListener listener = ((CardLoadingHelper) help).listener;
				if (listener != null) {
					listener.clickRefresh();
				}
			}
		});
		this.root = root;
		// Starts hidden.
		dismiss();
	}

	public void setProgressBarClickListener(ProgressBarClickListener listener) {
		this.listener = listener;
	}

	public void showLoading() {
		show();
		View spinner = root.findViewById(R.id.iv_load);
		spinner.setVisibility(View.VISIBLE);
		// The spin animation is started again on every show.
		spinner.startAnimation(AnimationUtils.loadAnimation(root.getContext(), R.anim.trade_rotate_anim));
	}

	public void goneLoading() {
		dismiss();
	}

	public void showNetError() {
		onError();
	}

	public boolean isShowLoading() {
		// True whenever the root is visible, whatever it shows at the moment.
		return root.getVisibility() == View.VISIBLE;
	}
}
