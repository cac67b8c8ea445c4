/*
 * Shows one race and lets the user join it. onCreate reads the race id and calls load, and
 * detailSuccess parses the reply into the race, the user's member and team ids, a team summary,
 * athlete positions and the join button's label. onClick sends intro and rules taps to
 * PedEventRuleIntroduceActivity and picks the join button's action from the race state, login and
 * membership. Joining runs through pickTeam, join and joinSuccess, which may start
 * SportingActivity and then reloads the page. race stays null until a detail reply yields one, and
 * every click is ignored until then.
 */
package com.veldania.souyue.trade.pedometer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.ent.util.ToastUtil;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.pedometer.model.AthleteItem;
import com.veldania.souyue.trade.pedometer.model.CompetitionActiveInfo;
import com.veldania.souyue.trade.pedometer.model.RaceItem;
import com.veldania.souyue.trade.pedometer.model.TeamNameModel;
import com.veldania.souyue.trade.pedometer.utils.PedUtils;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A race's detail ("id", "active_bianhao"): its name, time, place, participants, teams with their
 * members and the members' last positions; its introduction and rules; joining a team, which
 * starts the race while it runs; its results once it has ended.
 */
public class CompetitionActivityActivity extends Activity implements View.OnClickListener {

	private AQuery aquery;
	private String id;
	/**
	 * Null until detailSuccess parses one; onClick ignores every tap while it is null.
	 */
	private RaceItem race;
	/**
	 * Rebuilt from the teams on each detail reply; the dialog's choice is kept in their isSelected
	 * flags.
	 */
	private final List<TeamNameModel> teamNames = new ArrayList<TeamNameModel>();
	/**
	 * An empty memberID means the user has not joined. The detail and join replies fill all three
	 * values, and startRace passes them on.
	 */
	private String memberID = "", teamID, teamName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_ped_race_detail);
		aquery = new AQuery(this);
		id = getIntent().getStringExtra("id");
		TextView title = (TextView) findViewById(R.id.activity_bar_title);
		title.setVisibility(View.VISIBLE);
		title.setText("比赛详情");
		findViewById(R.id.race_intro).setOnClickListener(this);
		findViewById(R.id.race_rules).setOnClickListener(this);
		findViewById(R.id.race_join).setOnClickListener(this);
		load();
	}

	private void load() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("userId", SYUserManager.getInstance().getUserId());
		// The method named detailSuccess receives the reply; load is also called after a
		// successful join to refresh the page.
		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.TRADE_PED_RACEDETAIL, params, this, "detailSuccess", true);
	}

	public void detailSuccess(String url, File file, AjaxStatus status) {
		// On a non-200 reply the page keeps whatever it showed before, including an earlier race.
		if (status.getCode() != 200) {
			ToastUtil.show(this, "加载失败");
			return;
		}
		try {
			JSONObject json = new JSONObject(TradeFileUtils.readDataFromFile(file));
			race = RaceItem.newInstanceWithStr(json.getJSONObject("race"));
			memberID = json.getString("memberID");
			teamID = json.getString("team_id");
			teamName = json.getString("team_name");
			setText(R.id.race_name, race.active_name);
			setText(R.id.race_time, "时间：" + race.active_time);
			setText(R.id.race_address, "地点：" + race.active_address);
			setText(R.id.race_sum, race.sum + "人参加");
			StringBuilder lines = new StringBuilder();
			teamNames.clear();
			for (CompetitionActiveInfo team : new CompetitionActiveInfo().parseActiveInfoList(json.getJSONArray("teams"))) {
				// A team line reads like "A  3人（我的队伍）" for team A with num 3 and state "1"; each
				// member follows on its own line, indented by four spaces.
				lines.append(team.team_name).append("  ").append(team.num).append("人").append("1".equals(team.state) ? "（我的队伍）" : "").append("\n");
				for (CompetitionActiveInfo.Users user : team.userList) {
					lines.append("    ").append(user.nickname).append("\n");
				}
				TeamNameModel name = new TeamNameModel();
				name.id = team.team_id;
				name.team_name = team.team_name;
				teamNames.add(name);
			}
			// trim drops the last newline; the builder is then emptied and reused for the
			// athletes.
			setText(R.id.race_teams, lines.toString().trim());
			lines.setLength(0);
			JSONArray athletes = json.getJSONArray("athletes");
			for (int i = 0; i < athletes.length(); i++) {
				AthleteItem athlete = AthleteItem.newInstanceWithStr(athletes.getJSONObject(i));
				lines.append("\n").append(athlete.nickname).append("（").append(athlete.teamName).append("）  ").append(athlete.locationX).append(", ")
						.append(athlete.locationY).append("  ").append(athlete.ctime);
			}
			// The 队员位置 header is shown only when at least one athlete line was added.
			setText(R.id.race_athletes, lines.length() == 0 ? "" : "队员位置" + lines);
			// Label order: an ended race offers its results; otherwise an empty memberID offers
			// joining, and a member is offered to enter.
			int state = Integer.parseInt(race.active_state);
			((Button) findViewById(R.id.race_join)).setText(PedUtils.isEnd(state) ? "查看比赛结果" : memberID.isEmpty() ? "加入队伍" : "进入比赛");
		} catch (Exception e) {
			// Any parse failure leaves the fields and views filled up to that point.
			e.printStackTrace();
		}
	}

	private void setText(int viewId, String text) {
		((TextView) findViewById(viewId)).setText(text);
	}

	@Override
	public void onClick(View v) {
		// Blocks every button until a race has been loaded.
		if (race == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.race_intro:
		case R.id.race_rules:
			Intent page = new Intent(this, PedEventRuleIntroduceActivity.class);
			// The intro and rules pages share one activity, told apart by type 1 or 2.
			page.putExtra("type", v.getId() == R.id.race_intro ? 1 : 2);
			page.putExtra("activityID", race.id);
			startActivity(page);
			break;
		case R.id.race_join:
			// Checks run in order. An ended race opens its results even when the user is signed
			// out; after that come login, joining when memberID is empty, entering only while
			// racing, and otherwise a not-started notice.
			int state = Integer.parseInt(race.active_state);
			if (PedUtils.isEnd(state)) {
				Intent result = new Intent(this, PedResultActivity.class);
				result.putExtra("tag", 1);
				result.putExtra("active_id", race.id);
				result.putExtra("team_id", teamID);
				startActivity(result);
			} else if (SYUserManager.getInstance().getUser() == null) {
				IntentUtil.gotoLogin(this);
			} else if (memberID.isEmpty()) {
				pickTeam();
			} else if (PedUtils.isRacing(state)) {
				startRace();
			} else {
				ToastUtil.show(this, "比赛尚未开始");
			}
			break;
		}
	}

	private void pickTeam() {
		String[] names = new String[teamNames.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = teamNames.get(i).team_name;
		}
		// -1 leaves nothing checked, so pressing 加入 without a choice reaches join's 请选择队伍 toast.
		new AlertDialog.Builder(this).setTitle("选择队伍").setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				for (int i = 0; i < teamNames.size(); i++) {
					// Marks only the tapped team as selected, clearing any earlier choice.
					teamNames.get(i).isSelected = i == which;
				}
			}
		}).setPositiveButton("加入", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				join();
			}
		}).setNegativeButton("取消", null).show();
	}

	private void join() {
		// Sends one request for the first selected team and returns; the user is non-null because
		// onClick checked login before pickTeam.
		for (TeamNameModel team : teamNames) {
			if (team.isSelected) {
				User user = SYUserManager.getInstance().getUser();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("aid", race.id);
				params.put("team_id", team.id);
				params.put("userId", user.userId());
				params.put("userName", user.userName());
				params.put("nickname", user.name());
				params.put("img", user.image());
				AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.TRADE_PED_JOINTEAM, params, this, "joinSuccess", true);
				return;
			}
		}
		ToastUtil.show(this, "请选择队伍");
	}

	public void joinSuccess(String url, File file, AjaxStatus status) {
		try {
			JSONObject json = new JSONObject(TradeFileUtils.readDataFromFile(file));
			// The file is read before the status check, so a failed read falls to the catch and
			// its 加入失败 toast. Success needs state "1"; otherwise the server's message, or 加入失败, is
			// shown.
			if (status.getCode() != 200 || !"1".equals(json.getString("state"))) {
				ToastUtil.show(this, json.optString("message", "加入失败"));
				return;
			}
			memberID = json.getString("memberID");
			teamID = json.getString("team_id");
			teamName = json.getString("team_name");
			// Starts the race right away only while it runs; otherwise the user is only
			// registered.
			if (PedUtils.isRacing(Integer.parseInt(race.active_state))) {
				startRace();
			} else {
				ToastUtil.show(this, "报名成功，比赛开始后可进入比赛");
			}
			// Reloads to refresh the teams, the membership and the button label.
			load();
		} catch (Exception e) {
			ToastUtil.show(this, "加入失败");
		}
	}

	/**
	 * Needs teamID, teamName and memberID from a detail or join reply, and race must be set.
	 */
	private void startRace() {
		Intent intent = new Intent(this, SportingActivity.class);
		intent.putExtra("teamID", teamID);
		intent.putExtra("teamName", teamName);
		intent.putExtra("activeID", race.id);
		intent.putExtra("memberID", memberID);
		startActivity(intent);
	}
}
