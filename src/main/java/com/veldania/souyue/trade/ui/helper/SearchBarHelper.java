/*
 * Wires a search bar made of a text field, a clear button and a cancel button inside a given root
 * view, and forwards its events to an optional OnSearchBarClickListener. The constructor finds the
 * three views before attaching listeners, so the root must contain all three ids. The clear button
 * is shown only while the field has text. A keyboard search action passes non-blank text to the
 * listener, then empties the field, drops focus and hides the keyboard.
 */
package com.veldania.souyue.trade.ui.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.utils.SYInputMethodManager;

public class SearchBarHelper implements View.OnClickListener {

	private EditText trade_search_text;
	private View trade_search_cancel;
	private View trade_search_clear;
	private View root;
	private Activity activity;

	public SearchBarHelper(Activity activity, View root) {
		this.root = root;
		this.activity = activity;
		// 初始化view
		initView(root);
		// 初始化监听器
		initListener();
	}
	
	public interface OnSearchBarClickListener{
		public void onSearchBarRightClick(View v);
		public void onAfterTextChanged(EditText searchText);
		public void onKeyBoardOKClick(String txt);
	}
	
	public OnSearchBarClickListener listener;

	public void setOnSearchBarClickListener(OnSearchBarClickListener listener){
		this.listener = listener;
	}
	
	private void initListener() {
		trade_search_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// INVISIBLE rather than GONE, so the clear button keeps its space and the bar
				// layout does not shift.
				if (trade_search_text.getText().toString().length() > 0) {
					trade_search_clear.setVisibility(View.VISIBLE);
				} else {
					trade_search_clear.setVisibility(View.INVISIBLE);
				}
				if(listener != null){
					listener.onAfterTextChanged(trade_search_text);
				}
			}
		});
		trade_search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action is handled. Text that is blank after trimming is not
				// passed on, but the field is still emptied. Text that is passed on keeps its
				// surrounding spaces.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String searchWords = trade_search_text.getText().toString();
					if(listener != null && searchWords != null 
							&& searchWords.trim().length() > 0){
						listener.onKeyBoardOKClick(searchWords);
					}
					trade_search_text.setText("");
					trade_search_text.clearFocus();
					new SYInputMethodManager(activity).hideSoftInput();
				}
				// Returning false leaves the event unconsumed, so default editor handling still
				// runs.
				return false;
			}
		});

		trade_search_clear.setOnClickListener(this);
		trade_search_cancel.setOnClickListener(this);
	}

	private void initView(View root) {
		trade_search_text = (EditText) root.findViewById(R.id.trade_search_text);
		trade_search_cancel = root.findViewById(R.id.trade_search_cancel);
		trade_search_clear = root.findViewById(R.id.trade_search_clear);
	}

	/**
	 * true shows the title view and hides the bar, while false hides the title as INVISIBLE and
	 * shows the bar. commonTitleView must not be null.
	 */
	public void switchVisibleState(boolean searchViewVisible,View commonTitleView) {
		if (searchViewVisible) {
			if (commonTitleView.getVisibility() != View.VISIBLE) {
				commonTitleView.setVisibility(View.VISIBLE);
			}
			if (root != null && root.getVisibility() != View.GONE ) {
				root.setVisibility(View.GONE);
			}
		} else {
			if (commonTitleView.getVisibility() != View.INVISIBLE) {
				commonTitleView.setVisibility(View.INVISIBLE);
			}
			if (root != null && root.getVisibility() != View.VISIBLE) {
				root.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Emptying the field fires afterTextChanged, which hides the clear button again. Any other
		// registered view, here only cancel, goes to the listener.
		if (v == trade_search_clear) {
			trade_search_text.setText("");
		} else if (listener != null) {
			listener.onSearchBarRightClick(v);
		}
	}

	public void setTextHint(int id) {
		if (null != trade_search_text)
			trade_search_text.setHint(id);
	}

}
