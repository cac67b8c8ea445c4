/*
 * Requests a race's results for the "active_id" extra through AQueryHelper, which hands the
 * fetched file to resultSuccess. resultSuccess parses the JSON and writes the "teams" array, then
 * the "persons" array, as numbered lines into two text views. The numbering follows the order the
 * server sends. A non-200 status shows a toast and leaves both views untouched. Any parse error is
 * only printed.
 */
package com.veldania.souyue.trade.pedometer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.ent.util.ToastUtil;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.model.PersonItem;
import com.veldania.souyue.trade.pedometer.model.TeamItem;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A race's results ("active_id"; "team_id" marks the member's own team): the teams ranked by their
 * score and the members ranked by theirs, in km of route.
 */
public class PedResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_ped_race_result);
		TextView title = (TextView) findViewById(R.id.activity_bar_title);
		title.setVisibility(View.VISIBLE);
		title.setText("比赛结果");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("active_id", getIntent().getStringExtra("active_id"));
		// The callback is named here as a string, so it has to stay in step with resultSuccess's
		// name and its (String, File, AjaxStatus) signature.
		AQueryHelper.loadOrHistoryData(new AQuery(this), TradeUrlConfig.TRADE_PED_RACERESULT, params, this, "resultSuccess", true);
	}

	public void resultSuccess(String url, File file, AjaxStatus status) {
		if (status.getCode() != 200) {
			ToastUtil.show(this, "加载失败");
			return;
		}
		try {
			JSONObject json = new JSONObject(TradeFileUtils.readDataFromFile(file));
			StringBuilder lines = new StringBuilder();
			JSONArray teams = json.getJSONArray("teams");
			for (int i = 0; i < teams.length(); i++) {
				TeamItem team = TeamItem.newInstanceWithStr(teams.getJSONObject(i));
				// Each team line reads rank, name, score in 公里 and head count, with "本队" added
				// when team_id equals the "team_id" extra. If that extra is absent, equals(null)
				// is false and no team is marked. Trimming the text afterwards drops the last
				// newline.
				lines.append(i + 1).append(". ").append(team.team_name).append("  ").append(team.team_score).append("公里（").append(team.team_nums)
						.append("人）").append(team.team_id.equals(getIntent().getStringExtra("team_id")) ? "  本队" : "").append("\n");
			}
			((TextView) findViewById(R.id.result_teams)).setText(lines.toString().trim());
			// The builder is cleared and reused for the members once the teams are on screen. An
			// exception while reading "persons" therefore leaves the team list shown and only the
			// member list empty.
			lines.setLength(0);
			JSONArray persons = json.getJSONArray("persons");
			for (int i = 0; i < persons.length(); i++) {
				PersonItem person = PersonItem.newInstanceWithStr(persons.getJSONObject(i));
				lines.append(i + 1).append(". ").append(person.nickname).append("（").append(person.team_name).append("）  ").append(person.player_score)
						.append("公里\n");
			}
			((TextView) findViewById(R.id.result_members)).setText(lines.toString().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
