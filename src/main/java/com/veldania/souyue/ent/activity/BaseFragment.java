/*
 * Serves as the abstract base for fragments. onCreate reads back-button and title options from the
 * arguments. onActivityCreated then applies them to views inside root, which subclasses must have
 * assigned by then. It also wires a loading bar whose refresh tap calls the subclass's
 * progressCallBack. The Volley response callbacks are empty defaults for subclasses to override.
 */
package com.veldania.souyue.ent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.ent.http.AppRestClient;
import com.veldania.souyue.net.volley.CVolleyRequest;
import com.veldania.souyue.net.volley.IVolleyResponse;
import com.veldania.souyue.ui.ProgressBarHelper;

public abstract class BaseFragment extends Fragment implements IVolleyResponse{

	/**
	 * Nothing in this class assigns root; if it is still null at onActivityCreated, the title,
	 * back button and loading bar are all left untouched.
	 */
	protected View root;
	protected FragmentActivity mContext;
	protected boolean isShowBackBtn = false;

	protected TextView headTitle;
	protected Button btnGoBack;

	// 数据加载等待
	protected ProgressBarHelper progress;

	public static final String KEY_HEAD_TITLE_TEXT = "title";
	public static final String KEY_CATE_ID = "cate_id";
	public static final String KEY_SHOW_BACK_BTN = "isShowBackBtn";
	public static final String KEY_COMPANY_LOGO_URL = "COMPANY_LOGO_URL";
	
	/**
	 * Stays null unless the arguments carry KEY_HEAD_TITLE_TEXT, in which case the header keeps
	 * whatever text the layout gives it.
	 */
	private String title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b!=null) {
			// Each key is checked first, so a missing key keeps the default: back button hidden
			// and no title.
			if (b.containsKey(KEY_SHOW_BACK_BTN)) {
				isShowBackBtn = b.getBoolean(KEY_SHOW_BACK_BTN);
			}
			if (b.containsKey(KEY_HEAD_TITLE_TEXT)) {
				title = b.getString(KEY_HEAD_TITLE_TEXT);
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		
		if(root!= null) {
			headTitle = (TextView) root.findViewById(R.id.main_head_title);
			if (headTitle != null && title != null) {
				headTitle.setText(title);
			}
			
			btnGoBack = (Button)root.findViewById(R.id.btn_goback);
			if (btnGoBack != null) {
				// GONE rather than INVISIBLE, so a hidden back button takes no space in the
				// header.
				btnGoBack.setVisibility(isShowBackBtn ? View.VISIBLE: View.GONE);
			}

			// 数据加载等待
			View loading = root.findViewById(R.id.ll_data_loading);
			if(loading != null){
				progress = new ProgressBarHelper(mContext, loading);
				progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
					@Override
					public void clickRefresh() {
						progressCallBack();
					}
				});
				// Loading is shown first and switched to the network-error state right away when
				// offline; hiding it after data arrives is left to the subclass.
				progress.showLoading();
				if (!AppRestClient.isNetworkAvailable(mContext)) {
					progress.showNetError();
				}
			}
		}
		
	}
	
	/**
	 * Called when the user taps refresh on the loading bar; subclasses reload their data here.
	 */
	protected abstract void progressCallBack();
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHttpResponse(CVolleyRequest _request) {
		
	}
	@Override
	public void onHttpError(CVolleyRequest _request) {
		
	}
	@Override
	public void onHttpStart(CVolleyRequest _request) {
		
	}

}
