package com.veldania.souyue.trade.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.activity.CardMoreHRManageActivity;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.fragment.Card_CalenderFragment;
import com.veldania.souyue.trade.model.CardUser;

/**
 * The punch clock's side menu: who is signed in, for which company, and the ways to the month
 * calendar and the personal and HR centre.
 */
public class TradeCardHomeMenuView implements View.OnClickListener {

	private final Activity activity;
	private View root;

	public TradeCardHomeMenuView(Activity activity) {
		this.activity = activity;
	}

	public View onCreateView() {
		root = View.inflate(activity, R.layout.trade_card_home_menu, null);
		root.findViewById(R.id.card_menu_calendar).setOnClickListener(this);
		root.findViewById(R.id.card_menu_hr).setOnClickListener(this);
		loadOrHistoryData();
		return root;
	}

	/** Shows the employee that the entry check returned last. */
	public void loadOrHistoryData() {
		CardUser user = CardUser.getCardUser();
		if (root != null && user != null) {
			((TextView) root.findViewById(R.id.card_menu_name)).setText(user.uname);
			((TextView) root.findViewById(R.id.card_menu_company)).setText(user.companyName);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.card_menu_hr) {
			activity.startActivity(new Intent(activity, CardMoreHRManageActivity.class));
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("title", activity.getString(R.string.trade_card_calendar));
		Card_CalenderCommonActivity.startActivity(activity, Card_CalenderFragment.class, bundle);
	}
}
