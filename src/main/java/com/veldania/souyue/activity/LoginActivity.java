/*
 * Stand-in for the platform's sign-in service, which is not rebuilt: the user gives a name, the
 * server registers it and answers the user's id, token and type. SYUserManager keeps the user, then
 * LoginBusiness routes by the extras the caller gave (showPager, Only_Login, circle_set_interest_id,
 * shopAction, keyword, srpId, title).
 */
package com.veldania.souyue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.ent.util.ToastUtil;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.trade.business.LoginBusiness;
import com.veldania.souyue.utils.SYUserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Signs the user in by name only; the register button leaves for the registration flow instead.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText nameEdit;
	private Http http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Created once here and handed on to LoginBusiness.loginRedirect after a successful
		// sign-in.
		http = new Http(this);
		nameEdit = (EditText) findViewById(R.id.login_name);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		// LoginBusiness decides which of the four third-party sign-in icons this screen shows.
		LoginBusiness.getInstance().setThirdLoginVisible(this, (ImageView) findViewById(R.id.login_sina),
				(ImageView) findViewById(R.id.login_qq), (ImageView) findViewById(R.id.login_hangye),
				(ImageView) findViewById(R.id.login_weixin));
	}

	@Override
	public void onClick(View v) {
		// The register button skips the name check and sends no request; any other click is taken
		// as the login button.
		if (v.getId() == R.id.login_register) {
			LoginBusiness.getInstance().registerRedirect(this, false);
			return;
		}
		// Trimming makes a name of only spaces count as empty, so it is rejected before anything
		// is sent.
		String name = nameEdit.getText().toString().trim();
		if (name.length() == 0) {
			ToastUtil.show(this, R.string.login_name_empty);
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		// The name is posted to UrlConfig.login and the reply is parsed as a JSONObject.
		new AQuery(this).ajax(UrlConfig.login, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A null json means no parseable reply came back, which is shown as a network
				// error.
				if (json == null) {
					ToastUtil.show(LoginActivity.this, R.string.nonetworkerror);
				} else if (json.optInt("state") != 200) {
					ToastUtil.show(LoginActivity.this, json.optString("msg"));
				} else {
					// The user is stored before the redirect so that the next screen already sees
					// a signed-in user.
					SYUserManager.getInstance().setUser(new User(json.optLong("userId"), json.optString("userName"),
							json.optString("name"), json.optString("token"), json.optString("userType"), json.optString("image")));
					Intent intent = getIntent();
					// Extras the caller did not set fall back to null, false and 0; the last
					// argument is always null.
					LoginBusiness.getInstance().loginRedirect(LoginActivity.this, intent.getStringExtra("showPager"),
							intent.getBooleanExtra("Only_Login", false), intent.getLongExtra("circle_set_interest_id", 0),
							intent.getStringExtra("shopAction"), http, intent.getStringExtra("keyword"),
							intent.getStringExtra("srpId"), null);
				}
			}
		});
	}
}
