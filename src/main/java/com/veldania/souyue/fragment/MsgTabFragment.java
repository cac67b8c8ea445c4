/*
 * Lists the signed-in user's messages in a two-line list and reports the unread count to the
 * hosting activity. onCreateView inflates the layout and calls onClick itself, so the first load
 * starts at once. The same tip view then serves as status text and as a retry button. The load
 * goes through AQueryHelper, which reports back by calling onMsgLoaded, where the reply file is
 * parsed into rows. The host activity must implement NotifyMainListener.
 */
package com.veldania.souyue.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息: the signed-in user's messages, newest first; the count of unread ones goes to the host
 * activity (NotifyMainListener.showRedNum). Reading them marks them read on the server.
 */
public class MsgTabFragment extends Fragment implements View.OnClickListener {

	private ListView list;
	private TextView tip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.trade_msg_fragment, container, false);
		list = (ListView) root.findViewById(R.id.msg_list);
		tip = (TextView) root.findViewById(R.id.msg_tip);
		tip.setOnClickListener(this);
		// Starts the first load through the same path that a tap on the tip takes.
		onClick(tip);
		return root;
	}

	/** Loads the messages, or asks for sign-in; a click on the error tip loads again. */
	@Override
	public void onClick(View v) {
		// The user is read again on every call, so after signing in, a tap on the tip loads the
		// list.
		User user = SYUserManager.getInstance().getUser();
		if (user == null) {
			tip.setText(R.string.msg_login_first);
		} else {
			tip.setText(R.string.trade_loading);
			// Only page 1 is requested, with at most 50 messages, and the user name is
			// URL-encoded. The callback is named by the string "onMsgLoaded", so that method must
			// keep its name and parameters.
			AQueryHelper.loadOrHistoryData(new AQuery(getActivity()), UrlConfig.msg_list + "userName=" + Uri.encode(user.userName())
					+ "&pi=1&ps=50", this, "onMsgLoaded", true);
		}
	}

	public void onMsgLoaded(String url, File file, AjaxStatus status) {
		try {
			// Any failure below ends in the catch and shows the retry text. Examples are an
			// unreadable file, an item missing title, time or content, or a host that is not a
			// NotifyMainListener.
			JSONObject json = new JSONObject(TradeFileUtils.readDataFromFile(file));
			JSONArray items = json.getJSONArray("list");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				Map<String, String> row = new HashMap<String, String>();
				// The first line joins the title and the time with two spaces; for example
				// "Notice" and "09:30" show as "Notice  09:30".
				row.put("title", item.getString("title") + "  " + item.getString("time"));
				row.put("content", item.getString("content"));
				rows.add(row);
			}
			list.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2, new String[] { "title",
					"content" }, new int[] { android.R.id.text1, android.R.id.text2 }));
			// The empty text is set in every case but is shown only when no rows came back.
			tip.setText(R.string.msg_empty);
			tip.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
			((NotifyMainListener) getActivity()).showRedNum(json.getInt("unread"));
		} catch (Exception e) {
			tip.setText(R.string.load_retry);
		}
	}

	/** The host activity, told of new messages. */
	public interface NotifyMainListener {
		void setTabViewBageTips(int index, int count);

		void showRedNum(int newMsgNum);
	}
}
