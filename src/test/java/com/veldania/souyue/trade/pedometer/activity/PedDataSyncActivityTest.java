/*
 * Tests the data sync screen, which uploads the pedometer database to the test server from
 * WithServer and downloads it back. The local version is read from TradeSharedPreferences under
 * the user name followed by DBVersion, and the server version comes from the server's reply. tap
 * waits between clicks so each one counts as a separate click. freshDatabase reopens the database
 * singleton so the screen finds the database in this test's files.
 */
package com.veldania.souyue.trade.pedometer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldania.liangx.R;
import com.veldania.souyue.WithServer;
import com.veldania.souyue.trade.pedometer.PedTestSupport;
import com.veldania.souyue.trade.pedometer.db.TradeDBUtil;
import com.veldania.souyue.trade.util.TradeSharedPreferences;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PedDataSyncActivityTest extends WithServer {

	private static void tap(Activity activity, int id) throws InterruptedException {
		Thread.sleep(550); // apart, not a double tap
		activity.findViewById(id).performClick();
	}

	/** The database opened anew in this test's files, where the screen looks for it. */
	private static void freshDatabase() throws Exception {
		// The singleton field is cleared after its helper is closed, so the next getInstance opens
		// a new database; fresh then empties it, and login stores the user name the screen keys
		// on.
		Field instance = TradeDBUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		TradeDBUtil.getInstance().helper.close();
		instance.set(null, null);
		PedTestSupport.fresh();
		PedTestSupport.login(1001, "zhangsan", "1");
	}

	@Test
	public void theDatabaseGoesToTheCloudAndComesBackInPlaceOfTheLocalOne() throws Exception {
		freshDatabase();
		PedTestSupport.row("2015-05-13 08:00:00", 1000, 0.7f, 30, 0, 0, "1");
		PedTestSupport.row("2015-05-13 08:30:00", 4000, 2.8f, 119, 1800000, 2, "1");
		// The local version is kept per user name, and the label shows it as stored.
		TradeSharedPreferences.getInstance().putString("zhangsanDBVersion", "2.0");
		PedDataSyncActivity sync = Robolectric.buildActivity(PedDataSyncActivity.class).setup().get();
		assertEquals("本地版本 2.0", text(sync, R.id.txtLocalVersion));
		// A fresh server holds no copy, so the download stops at once with a toast.
		waitUntil(() -> "云端无数据".equals(text(sync, R.id.txtServerVersion)));
		tap(sync, R.id.ped_download);
		assertEquals("服务端无数据", ShadowToast.getTextOfLatestToast());

		// The upload carries the local version, so the server's copy for zhangsan then reads 2.0
		// and the screen's server label follows.
		tap(sync, R.id.btn_upload);
		waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("云端版本 2.0", text(sync, R.id.txtServerVersion));
		JSONObject copy = server.data.getJSONObject("pedSync").getJSONObject("copies").getJSONObject("zhangsan");
		assertEquals("2.0", copy.getString("version"));

		TradeDBUtil.getInstance().deleteNoUseData("1");
		tap(sync, R.id.ped_download);
		waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the cloud copy is as new as the local one
		assertEquals("100%", text(sync, R.id.txtProgress));
		assertEquals("本地版本 2.0", text(sync, R.id.txtLocalVersion));
		// Both rows saved with flag 1 are found in the database after the download, which also
		// leaves the upload button enabled again.
		assertEquals(2, TradeDBUtil.getInstance().selectRecordByFlagAll("1").size());
		assertTrue(sync.findViewById(R.id.btn_upload).isEnabled());
	}

	@Test
	public void aFailedReplyStopsTheAnimationAndSaysSo() throws Exception {
		freshDatabase();
		// Both routes answer with null, which the screen must report as failures.
		server.route("ped/fileVersion", request -> null);
		server.route("ped/upload", request -> null);
		PedDataSyncActivity sync = Robolectric.buildActivity(PedDataSyncActivity.class).setup().get();
		waitUntil(() -> "云端版本获取失败".equals(ShadowToast.getTextOfLatestToast()));
		tap(sync, R.id.btn_upload);
		waitUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		// The loading animation must be hidden once the upload has failed.
		assertFalse(sync.findViewById(R.id.linearAnimation).isShown());
	}

	@Test
	public void theLocalVersionShowsWhereDecimalsTakeAComma() {
		PedTestSupport.login(1001, "zhangsan", "1");
		TradeSharedPreferences.getInstance().putString("zhangsanDBVersion", "2.0");
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			PedDataSyncActivity sync = Robolectric.buildActivity(PedDataSyncActivity.class).setup().get();
			assertEquals("本地版本 2.0", text(sync, R.id.txtLocalVersion));
		} finally {
			// The default locale is restored in finally so that later tests run under the usual
			// locale.
			Locale.setDefault(before);
		}
	}
}
