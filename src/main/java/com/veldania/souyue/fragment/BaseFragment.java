/*
 * Base fragment that keeps the hosting activity as its context and offers small lookups for views,
 * strings and toasts through it.
 */
package com.veldania.souyue.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.veldania.souyue.ent.util.ToastUtil;

/**
 * The app's fragments' base: the hosting activity as context, from onAttach on.
 */
public class BaseFragment extends Fragment {

	/**
	 * Null until onAttach runs, so getRes4String and showToast must not be called before the
	 * fragment is attached.
	 */
	protected Activity context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	public View findView(View root, int id) {
		return root.findViewById(id);
	}

	public String getRes4String(int resId) {
		return context.getString(resId);
	}

	public void showToast(int resId) {
		ToastUtil.show(context, resId);
	}
}
