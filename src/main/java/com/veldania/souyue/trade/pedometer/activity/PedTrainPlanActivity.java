/*
 * Offers five fixed daily step targets as a single-choice list. On opening it checks the row equal
 * to the stored target, and each tap writes the tapped target back under the user's key. The label
 * above the list always shows the stored or just-picked target.
 */
package com.veldania.souyue.trade.pedometer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

/**
 * The training plan (训练计划): the daily step target that the home and the counting service read
 * ("<user>trade_ped", 10000 until one is picked).
 */
public class PedTrainPlanActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final int[] TARGETS = { 5000, 8000, 10000, 15000, 20000 };

	private TextView target;
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_ped_train_plan);
		TextView title = (TextView) findViewById(R.id.activity_bar_title);
		title.setVisibility(View.VISIBLE);
		title.setText("训练计划");
		// The key is built once at creation, so every write from this screen goes under the user
		// name current when it opened.
		key = SYUserManager.getInstance().getUserName() + "trade_ped";
		target = (TextView) findViewById(R.id.ped_plan_target);
		String[] names = new String[TARGETS.length];
		for (int i = 0; i < TARGETS.length; i++) {
			names[i] = "每天" + TARGETS[i] + "步";
		}
		ListView list = (ListView) findViewById(R.id.ped_plan_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		list.setOnItemClickListener(this);
		// When nothing is stored the default of 10000 checks the third row. A stored value outside
		// TARGETS, say 12000, checks no row, while the label still reads "每日目标 12000步".
		int current = TradeSharedPreferences.getInstance().getInt(key, 10000);
		for (int i = 0; i < TARGETS.length; i++) {
			list.setItemChecked(i, TARGETS[i] == current);
		}
		target.setText("每日目标 " + current + "步");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes TARGETS directly. This holds because the adapter's rows were built one
		// per TARGETS entry, in the same order.
		TradeSharedPreferences.getInstance().putInt(key, TARGETS[position]);
		target.setText("每日目标 " + TARGETS[position] + "步");
	}

	public void onBackPressClick(View view) {
		finish();
	}
}
