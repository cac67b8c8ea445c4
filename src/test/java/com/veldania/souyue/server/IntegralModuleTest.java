package com.veldania.souyue.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veldania.souyue.WithServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntegralModuleTest extends WithServer {

	private String call(String path, String form) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(server.url(path)).openConnection();
		if (form != null) {
			http.setDoOutput(true);
			OutputStream out = http.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = http.getInputStream();
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	private long points() throws Exception {
		return server.data.getJSONObject("integral").getJSONObject("points").getLong("zhangsan");
	}

	@Test
	public void anAppCreditsItsPointsOncePerUser() throws Exception {
		call("integralwall/apk/zhangsan/%E8%AE%B0%E8%B4%A6%E6%9C%AC.apk", null);
		call("integralwall/apk/zhangsan/%E8%AE%B0%E8%B4%A6%E6%9C%AC.apk", null);
		assertEquals(1230, points());
		assertEquals(2, server.data.getJSONObject("integral").getJSONObject("log").getJSONArray("zhangsan").length());
		call("integralwall/apk/-/%E8%AE%B0%E8%B4%A6%E6%9C%AC.apk", null);
		assertEquals(1230, points());
	}

	@Test
	public void theExchangeIsForASignedInUserAndTakesWholeMultiplesWithinTheBalance() throws Exception {
		assertTrue(call("credits/exchange?token=tok7", null).contains("请先登录"));
		String page = "credits/exchange?token=" + new JSONObject(call("user/login", "name=zhangsan")).getString("token");
		assertTrue(call(page, "points=150").contains("兑换失败"));
		assertTrue(call(page, "points=1300").contains("兑换失败"));
		assertTrue(call(page, "points=200").contains("兑换成功"));
		assertEquals(1000, points());
		assertEquals(5, server.data.getJSONObject("integral").getJSONObject("zsb").getLong("zhangsan"));
	}
}
