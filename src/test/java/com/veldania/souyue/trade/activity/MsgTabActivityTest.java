/*
 * Checks the message tab in two states. Signed in as the fixture user, it lists that user's
 * messages from the server and marks them read there. Signed out, it shows only a sign-in prompt.
 */
package com.veldania.souyue.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgTabActivityTest extends WithServer {

	@Test
	public void showsTheUsersMessagesAndBackClosesIt() throws Exception {
		SYUserManager.getInstance().setUser(new User(7, "zhangsan", "张三", "tok7", "1", ""));
		// The intent is the one the home menu's "消息" entry would start.
		MsgTabActivity activity = Robolectric.buildActivity(MsgTabActivity.class, NewsListActivityTest.fromHomeMenu("消息")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.msg_list);
		waitUntil(() -> list.getAdapter() != null);
		Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(0);
		// A row's title joins the sender and the time with two spaces.
		assertEquals("系统通知  2015-06-01 08:00", row.get("title"));
		assertEquals("欢迎使用维尔达尼亚", row.get("content"));
		// read now
		assertFalse(server.data.getJSONObject("msg").getJSONArray("zhangsan").getJSONObject(0).getBoolean("unread"));

		activity.findViewById(R.id.msg_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void signedOutItAsksForSignIn() {
		// No user is set and no intent is given, so the tip is the only output to check.
		MsgTabActivity activity = Robolectric.buildActivity(MsgTabActivity.class).setup().get();
		assertEquals("登录后查看消息", ((TextView) activity.findViewById(R.id.msg_tip)).getText().toString());
	}
}
