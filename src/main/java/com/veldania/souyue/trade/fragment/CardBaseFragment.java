/*
 * Base for the card screens. On attach it builds a loading helper on the load_root view.
 * postCardData shows that loader and sends a request whose reply goes to the named callback
 * method. netWorkError switches the loader to its error state, and tapping refresh there calls the
 * subclass's onLoadingError.
 */
package com.veldania.souyue.trade.fragment;

import android.app.Activity;
import android.view.View;

import com.androidquery.AQuery;
import com.veldania.liangx.R;
import com.veldania.souyue.fragment.BaseFragment;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.ui.CardLoadingHelper;

import java.util.Map;

public abstract class CardBaseFragment extends BaseFragment {

	public CardLoadingHelper commitLoading;
	public CardLoadingHelper loadLoading;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		View progressView = context.findViewById(R.id.load_root);
		commitLoading = new CardLoadingHelper(context, progressView, true);
		commitLoading
				.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener() {
					@Override
					public void clickRefresh() {
						onLoadingError(commitLoading);
					}
				});
	}

	protected void postCardData( AQuery aQuery, String requestUrl,
			Map<String, Object> params, String callbackMethod) {
		try {
			commitLoading.showLoading();
			AQueryHelper.loadOrHistoryData(aQuery, requestUrl, params, this,
					callbackMethod, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新失败的回调
	 * @param loadingHelp
	 */
	protected abstract void onLoadingError(final CardLoadingHelper loadingHelp);

	protected void netWorkError() {
		commitLoading.showNetError();
	}

}
