/*
 * Checks the page where a late punch is explained. Before each test, a 09:20 punch is seeded for
 * this morning and its row on the card home is opened. The tests pick an offset type from a popup,
 * type a text and add pictures through the album's result. They also view and delete a picture in
 * a viewer, and submit after a confirm dialog. The server's punch record shows whether the
 * explanation was stored: its examType is 1 after a successful submit and stays 0 when the submit
 * is refused or fails.
 */
package com.veldania.souyue.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.circle.activity.CircleSelImgGroupActivity;
import com.veldania.souyue.trade.CardTest;
import com.veldania.souyue.trade.activity.CardIndexActivity;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Card_ExceptionDescriptionFragmentTest extends CardTest {

	/**
	 * The controller is kept so the test can pause and resume the page after a picture is deleted
	 * in the viewer.
	 */
	private ActivityController<Card_CalenderCommonActivity> controller;
	private Card_CalenderCommonActivity page;

	/** The explanation of this morning's late punch, as a tap on its row opens it. */
	@Before
	public void openTheLatePunch() throws Exception {
		punched(LocalDate.now(), "09:20", "1", "0");
		CardIndexActivity home = openHome();
		((ListView) home.findViewById(R.id.lv_card_history)).performItemClick(null, 0, 0);
		// The tap on the home only records the intent, so the page is built from that intent here.
		controller = Robolectric.buildActivity(Card_CalenderCommonActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		page = controller.get();
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private void chooseType(int position) {
		// the types arrive after the page has shown, and a tap shows none before them
		waitUntil(() -> page.findViewById(R.id.card_chongxiao_ll).performClick() && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		// The type list is the content of the latest popup window. Position 1 is 忘记打卡, as the
		// first test shows.
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.content);
		types.performItemClick(null, position, position);
	}

	private static String picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// A small blank JPEG in the app's cache directory gives the upload real bytes to send.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	/** Picks the pictures in the album, which hands them back; the album's intent. */
	private Intent pick(String... paths) {
		page.findViewById(R.id.card_add).performClick();
		page.findViewById(R.id.card_xiangce).performClick();
		Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
		// The album's answer is faked: the chosen paths go back under imgseldata, as if the user
		// had picked them.
		shadowOf(page).receiveResult(album, 512, new Intent().putStringArrayListExtra("imgseldata", new ArrayList<String>(Arrays.asList(paths))));
		return album;
	}

	@Test
	public void explainsTheLatePunchWithAPhotoFromTheAlbum() throws Exception {
		waitUntil(() -> !shown(page, R.id.load_root));
		assertEquals("张三", text(R.id.card_name));
		assertEquals("研发部", text(R.id.card_depart));
		assertEquals("迟到", text(R.id.card_exception_style));
		chooseType(1);
		assertEquals("忘记打卡", text(R.id.card_chongxiao));
		((EditText) page.findViewById(R.id.card_exceptiondescrip)).setText("地铁停运");

		Intent album = pick(picture("a.jpg"), picture("b.jpg"));
		assertEquals(CircleSelImgGroupActivity.class.getName(), album.getComponent().getClassName());
		ViewGroup pictures = (ViewGroup) page.findViewById(R.id.card_piccontainer);
		// Each picked path adds one view to the picture container.
		assertEquals(2, pictures.getChildCount());

		pictures.getChildAt(0).performClick();
		Card_CalenderCommonActivity viewer = follow(page);
		assertEquals("1/2", ((TextView) viewer.findViewById(R.id.card_image_index)).getText());
		viewer.findViewById(R.id.card_image_delete).performClick();
		// The picture is deleted in the viewer, and the page only shows the shorter list after it
		// is paused and resumed, as happens when the user returns from the viewer.
		controller.pause().resume();
		assertEquals(1, pictures.getChildCount());
		pictures.getChildAt(0).performClick();
		assertEquals("1/1", ((TextView) follow(page).findViewById(R.id.card_image_index)).getText());

		page.findViewById(R.id.card_submit).performClick();
		assertEquals("确定提交这条异常说明吗？", waitForDialog());
		confirm();
		// The submit is waited for, and the page finishes once the explanation has gone through.
		waitUntil(page::isFinishing);
		assertEquals("异常说明已提交", ShadowToast.getTextOfLatestToast());
		JSONObject punch = card().getJSONArray("punches").getJSONObject(0);
		assertEquals("1", punch.getString("examType"));
		assertEquals("忘记打卡", punch.getString("chongxiao"));
		assertEquals("地铁停运", punch.getString("message"));
		// pics holds a URL from which the uploaded picture's bytes can be read back.
		assertTrue(new URL(punch.getString("pics")).openStream().readAllBytes().length > 0);
	}

	@Test
	public void aMissingTypeOrTextIsRefused() throws Exception {
		waitUntil(() -> !shown(page, R.id.load_root));
		((EditText) page.findViewById(R.id.card_exceptiondescrip)).setText("地铁停运");
		page.findViewById(R.id.card_submit).performClick();
		// A text is present here, so this refusal is for the missing type.
		assertEquals("请选择冲销类型", ShadowToast.getTextOfLatestToast());

		chooseType(0);
		((EditText) page.findViewById(R.id.card_exceptiondescrip)).setText("");
		page.findViewById(R.id.card_submit).performClick();
		assertEquals("请填写异常说明", ShadowToast.getTextOfLatestToast());
		// Neither refusal reached the server, so the punch keeps examType 0.
		assertEquals("0", card().getJSONArray("punches").getJSONObject(0).getString("examType"));
	}

	@Test
	public void aPhotoThatDidNotUploadIsToldAndNothingIsSubmitted() throws Exception {
		waitUntil(() -> !shown(page, R.id.load_root));
		chooseType(0);
		((EditText) page.findViewById(R.id.card_exceptiondescrip)).setText("地铁停运");
		pick(picture("a.jpg"));
		// From here on, the upload route answers with an empty url, which the page treats as a
		// failed upload.
		server.route("upload/card", request -> new JSONObject().put("url", ""));
		page.findViewById(R.id.card_submit).performClick();
		confirm();
		waitUntil(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// The failed upload stops the submit, so the punch is left unchanged.
		assertEquals("0", card().getJSONArray("punches").getJSONObject(0).getString("examType"));
	}
}
