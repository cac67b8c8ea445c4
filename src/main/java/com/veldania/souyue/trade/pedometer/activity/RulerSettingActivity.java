package com.veldania.souyue.trade.pedometer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.trade.pedometer.view.RulerView;

/**
 * A profile value picked on a ruler. Opened from the profile it saves and closes; in the first
 * setup (a "keyword") it saves and opens the setup's next screen with the keyword. The setup's
 * screens stay in HeightSettingActivity.activityStack until its last screen closes them.
 */
abstract class RulerSettingActivity extends Activity implements View.OnClickListener {

	private RulerView ruler;
	private String keyword;

	abstract String name();

	abstract String unit();

	abstract RulerView createRuler();

	abstract int read();

	abstract void save(int value);

	abstract Class<?> next();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_ped_ruler_setting);
		// Every instance joins the list, whether or not it is in the setup, and onDestroy takes it
		// out again.
		HeightSettingActivity.activityStack.add(this);
		keyword = getIntent().getStringExtra("keyword");
		TextView title = (TextView) findViewById(R.id.activity_bar_title);
		title.setVisibility(View.VISIBLE);
		title.setText(name() + "设置");
		final TextView shown = (TextView) findViewById(R.id.ped_ruler_value);
		ruler = createRuler();
		// The listener goes on before setValue so that the first value already shows in the label.
		ruler.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
			@Override
			public void onValueChange(int value) {
				shown.setText(name() + " " + value + unit());
			}
		});
		// setValue clamps the stored value to the ruler's min..max before it is shown.
		ruler.setValue(read());
		((ViewGroup) findViewById(R.id.ped_ruler)).addView(ruler);
		Button button = (Button) findViewById(R.id.ped_ruler_next);
		button.setText(TextUtils.isEmpty(keyword) ? "保存" : "下一步");
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Saves the ruler's value, which is always within its min..max.
		save(ruler.getValue());
		if (TextUtils.isEmpty(keyword)) {
			finish();
		} else {
			// In the setup this screen stays open. The keyword goes on to the next screen, and the
			// setup's last screen finishes this one through the list.
			startActivity(new Intent(this, next()).putExtra("keyword", keyword));
		}
	}

	public void onBackPressClick(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Taken off the list so that a closed screen is not finished a second time.
		HeightSettingActivity.activityStack.remove(this);
		super.onDestroy();
	}
}
