package com.veldania.souyue.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.liangx.R;

/**
 * The home of the 暖心 flavour, which is handed nothing: the app's name.
 */
public class WarmComponionHomeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built in code rather than inflated, so this home needs no layout of its own.
		TextView text = new TextView(getActivity());
		text.setText(R.string.app_name);
		return text;
	}
}
