package com.veldania.souyue.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A home page of the warm flavour: the "title" it is handed over the web page of its "url".
 */
public class WarmComponionFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(getActivity());
		// Both "title" and "url" must be in the arguments; with no arguments getArguments() is
		// null and this throws.
		title.setText(getArguments().getString("title"));
		WebView web = new WebView(getActivity());
		web.loadUrl(getArguments().getString("url"));
		root.addView(title);
		// Added after the title, so the vertical layout puts the page below it.
		root.addView(web);
		return root;
	}
}
