/*
 * Robolectric tests of the HR centre and the screens it opens: the waiting-approval badge, the
 * approvals list with its tabs, months and paging, and the approval detail with its pictures. They
 * also cover the employee list with its search and form, and the attendance location manager. Each
 * test seeds or changes the server's card data, then moves from screen to screen by building the
 * activity from the intent the previous screen started. It checks both the views and the stored
 * JSON afterwards. In the pull-to-refresh lists, counts subtract two and data rows start at
 * adapter position 1. Load failures are forced by replacing the punches array with a string and
 * ended by putting the array back.
 */
package com.veldania.souyue.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.ent.ui.photoview.PhotoViewPager;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.CardTest;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.utils.SYUserManager;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The managers' side of the attendance, each screen reached from the punch clock's side menu as
 * the seeded company's HR (李四, uahority 3), a leader (赵六, 2) or an employee (张三, 1).
 */
@RunWith(RobolectricTestRunner.class)
public class CardManageTest extends CardTest {

	/** The screen that the activity has just started. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Fails if the activity started some other screen; otherwise it builds the started one
		// from that exact intent so its extras arrive.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The HR centre that the punch clock's side menu opens for the account. */
	private static CardMoreHRManageActivity hrCentre(String name) {
		signIn(name);
		CardIndexActivity home = Robolectric.buildActivity(CardIndexActivity.class, new Intent().putExtra("keyword", KEYWORD)).setup().get();
		// The menu button is looked up only after it exists, then the side menu's HR entry is
		// tapped, the same way a user would reach the centre.
		waitUntil(() -> home.findViewById(R.id.trade_card_menubtn_3qi) != null);
		home.findViewById(R.id.trade_card_menubtn_3qi).performClick();
		home.findViewById(R.id.card_menu_hr).performClick();
		return next(home, CardMoreHRManageActivity.class);
	}

	private static <T extends Activity> T open(String name, int entry, Class<T> type) {
		// entry must be a view id on CardMoreHRManageActivity, since the tap is made there.
		CardMoreHRManageActivity hr = hrCentre(name);
		hr.findViewById(entry).performClick();
		return next(hr, type);
	}

	/** A picture that the server keeps, by its URL. */
	private String picture(String name) {
		// A 40 by 30 PNG; a test knows this picture was shown when a drawable reports width 40.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return server.store(name, out.toByteArray());
	}

	/** An explained exception of 张三 in the given state (examType 1 waiting, 2 approved, 3 refused). */
	private JSONObject explained(LocalDate day, String examType, String pics) throws Exception {
		// The new punch is the last element of punches, and the explanation fields are put on that
		// same object. Because the returned object is the stored one, a test can read it after an
		// approval to see what the server wrote.
		punched(day, "09:30", "1", examType);
		JSONArray punches = card().getJSONArray("punches");
		return punches.getJSONObject(punches.length() - 1).put("chongxiao", "交通延误").put("message", "地铁停运")
				.put("sqTime", day + " 10:00").put("pics", pics);
	}

	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// Joins the row's time, text and state with single spaces, the form the approvals test
		// compares against.
		return ((TextView) row.findViewById(R.id.card_record_time)).getText() + " " + ((TextView) row.findViewById(R.id.card_record_text)).getText()
				+ " " + ((TextView) row.findViewById(R.id.card_record_state)).getText();
	}

	/** The rows of a pull-to-refresh list, without its header and footer. */
	private static int rows(PullToRefreshListView list) {
		// For example, ten data rows make the adapter report 12.
		return list.getRefreshableView().getAdapter().getCount() - 2;
	}

	/** Drags a finger over the list from one height to another. */
	private static void pull(PullToRefreshListView list, float from, float to) {
		// Sends a down at one height and an up at the other 300 ms later, with no moves between.
		// From 50 to 300 drags down for a refresh, and from 300 to 50 drags up.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, from, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 20, to, 0));
	}

	/** Scrolls to the list's end and pulls up. */
	private static void pullUp(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		// Selecting the last item and idling the looper puts the list at its end before the upward
		// drag, which then asks for the next page.
		view.setSelection(view.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pull(list, 300, 50);
	}

	@Test
	public void theHrCentreShowsTheManagerTheWaitingCountAndTheEntries() throws Exception {
		// One waiting explanation today should give the badge its 1.
		explained(LocalDate.now(), "1", "");
		// The user is set directly so that the HR account's head picture is the stored 40-pixel
		// image.
		SYUserManager.getInstance().setUser(new User(1, "lisi", "lisi", "token", "1", picture("head.png")));
		CardIndexActivity home = Robolectric.buildActivity(CardIndexActivity.class, new Intent().putExtra("keyword", KEYWORD)).setup().get();
		waitUntil(() -> home.findViewById(R.id.trade_card_menubtn_3qi) != null);
		home.findViewById(R.id.trade_card_menubtn_3qi).performClick();
		home.findViewById(R.id.card_menu_hr).performClick();
		CardMoreHRManageActivity hr = next(home, CardMoreHRManageActivity.class);

		assertEquals("李四", text(hr, R.id.txtCardName));
		assertEquals("维尔达尼亚科技有限公司", text(hr, R.id.card_company_name));
		waitUntil(() -> shown(hr, R.id.txtNoHandleNum));
		assertEquals("1", text(hr, R.id.txtNoHandleNum));
		waitUntil(() -> ((ImageView) hr.findViewById(R.id.trade_card_userimage)).getDrawable().getIntrinsicWidth() == 40);
		for (int entry : new int[] { R.id.card_HandleException, R.id.hrEmployeeManage, R.id.hrRule, R.id.hrPosition }) {
			assertTrue(shown(hr, entry));
		}
		// The rule entry only shows a toast.
		hr.findViewById(R.id.hrRule).performClick();
		assertEquals("该功能请在后台设置", ShadowToast.getTextOfLatestToast());

		// A tap on the head opens the HR account's own details.
		hr.findViewById(R.id.card_user_head).performClick();
		CardPersonDetailActivity me = next(hr, CardPersonDetailActivity.class);
		assertEquals("李四 10010002 人事部 13800000002 lisi 维尔达尼亚科技有限公司", text(me, R.id.txtCardName) + " " + text(me, R.id.txtworknum) + " "
				+ text(me, R.id.cardUserDepName) + " " + text(me, R.id.cardUserTelNum) + " " + text(me, R.id.cardUserSouyueAccount) + " "
				+ text(me, R.id.card_company_name));
	}

	@Test
	public void theBadgeIsHiddenAtNoneAndAnImageAbove99AndTheEntriesFollowTheRights() throws Exception {
		CardMoreHRManageActivity hr = hrCentre("lisi");
		// With nothing waiting, the badge stays hidden.
		waitUntil(() -> !shown(hr, R.id.txtNoHandleNum));
		// A hundred waiting items make a rebuilt centre show the badge with empty text and the
		// trade_card_morethan99 background instead of a number.
		for (int i = 0; i < 100; i++) {
			explained(LocalDate.now(), "1", "");
		}
		CardMoreHRManageActivity again = Robolectric.buildActivity(CardMoreHRManageActivity.class).setup().get();
		waitUntil(() -> shown(again, R.id.txtNoHandleNum));
		assertEquals("", text(again, R.id.txtNoHandleNum));
		assertEquals(R.drawable.trade_card_morethan99, shadowOf(again.findViewById(R.id.txtNoHandleNum).getBackground()).getCreatedFromResId());

		// A leader sees only the exception entry, and an employee does not see even that one.
		CardMoreHRManageActivity leader = hrCentre("zhaoliu");
		assertTrue(shown(leader, R.id.card_HandleException));
		assertFalse(shown(leader, R.id.hrEmployeeManage) || shown(leader, R.id.hrRule) || shown(leader, R.id.hrPosition));
		CardMoreHRManageActivity employee = hrCentre("zhangsan");
		assertFalse(shown(employee, R.id.card_HandleException));
	}

	@Test
	public void withoutACardUserTheHrCentreAndTheEmployeesOpenAndAskNoCount() throws Exception {
		signIn("lisi");
		// as the end of the punch clock's entry screen does
		CardUser.setInstanceNull();
		// With the card user cleared, the centre shows no badge, and the employee list ends at 0
		// with no add button.
		CardMoreHRManageActivity hr = Robolectric.buildActivity(CardMoreHRManageActivity.class).setup().get();
		assertFalse(shown(hr, R.id.txtNoHandleNum));
		CardUserMangerActivity list = Robolectric.buildActivity(CardUserMangerActivity.class).setup().get();
		waitUntil(() -> "共有员工0人".equals(text(list, R.id.yungong_num_tv)));
		assertFalse(shown(list, R.id.trade_card_titlebar_add));
	}

	private static CardExceptionHandleActivity approvals() {
		// Waits until the load view hides, so the first page is in before rows are counted.
		CardExceptionHandleActivity list = open("lisi", R.id.card_HandleException, CardExceptionHandleActivity.class);
		waitUntil(() -> !shown(list, R.id.load));
		return list;
	}

	private static ListView popup() {
		// The list inside the latest popup window, which serves both the month picker and the
		// form's drop-downs.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.content);
	}

	private static String header(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		// Position 0 is the pull header; its text 下拉刷新 shows the list has come back to rest.
		return ((TextView) view.getAdapter().getView(0, null, view)).getText().toString();
	}

	@Test
	public void aFailedPullEndsTheRefreshAndATapOnTheErrorLoadsAgain() throws Exception {
		explained(LocalDate.now(), "1", "");
		CardExceptionHandleActivity list = approvals();
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.pull_to_refresh_cardContent);
		JSONArray punches = card().getJSONArray("punches");
		// The original array is kept aside, and a string in its place makes the next load fail.
		card().put("punches", "broken");
		pull(rows, 50, 300);
		waitUntil(() -> "加载失败，点击重试".equals(text(list, R.id.tv_load)));
		// Even a failed refresh must bring the header back to rest.
		assertEquals("下拉刷新", header(rows));
		card().put("punches", punches);
		// A tap on the load view retries and brings back the one row.
		list.findViewById(R.id.load).performClick();
		waitUntil(() -> !shown(list, R.id.load));
		assertEquals(1, rows(rows));
	}

	@Test
	public void aPullUpThatFailedAsksForTheSamePageAgain() throws Exception {
		// Twenty-one waiting items make pages of ten, ten and one. Reaching 20 after the retry
		// shows the failed second page was asked for again.
		for (int i = 0; i < 21; i++) {
			explained(LocalDate.now(), "1", "");
		}
		CardExceptionHandleActivity list = approvals();
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.pull_to_refresh_cardContent);
		JSONArray punches = card().getJSONArray("punches");
		card().put("punches", "broken");
		pullUp(rows);
		waitUntil(() -> "加载失败，点击重试".equals(text(list, R.id.tv_load)));
		card().put("punches", punches);
		pullUp(rows);
		waitUntil(() -> rows(rows) == 20);
	}

	@Test
	public void theApprovalsListTheMonthByTabAndMonthAndPageByTen() throws Exception {
		// The seed is one approved, one refused and one waiting item last month, plus eleven
		// waiting items this month. The opening tab lists this month's 13.
		LocalDate today = LocalDate.now();
		explained(today, "2", "");
		explained(today, "3", "");
		explained(today.minusMonths(1), "1", "");
		for (int i = 0; i < 11; i++) {
			explained(today, "1", "");
		}
		CardExceptionHandleActivity list = approvals();
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.pull_to_refresh_cardContent);
		// The first page holds ten of them.
		assertEquals(10, rows(rows));
		assertEquals(today + " 09:30 张三  交通延误 待审批", row(rows.getRefreshableView(), 1));
		// The pull up brings the other three, and the thirteenth is the refused one.
		pullUp(rows);
		waitUntil(() -> rows(rows) == 13);
		assertEquals("已拒绝", row(rows.getRefreshableView(), 12).substring(row(rows.getRefreshableView(), 12).length() - 3));
		pullUp(rows);
		assertEquals("下拉刷新", header(rows));

		// The month picker offers 12 entries on the opening tab and 2 on the waiting tab.
		list.findViewById(R.id.imgbtnMonth).performClick();
		assertEquals(12, popup().getCount());
		list.findViewById(R.id.card_pendingmessage).performClick();
		waitUntil(() -> rows(rows) == 10);
		list.findViewById(R.id.imgbtnMonth).performClick();
		assertEquals(2, popup().getCount());
		// Picking the second month shows last month's single item. The heading shows the year, 年,
		// a space, the two-digit month and 月.
		popup().performItemClick(null, 1, 1);
		waitUntil(() -> rows(rows) == 1);
		assertEquals(String.format(Locale.ROOT, "%d年 %02d 月", today.minusMonths(1).getYear(), today.minusMonths(1).getMonthValue()),
				text(list, R.id.card_currentyear));

		// A second item added last month appears only after a pull-down refresh.
		explained(today.minusMonths(1), "1", "");
		pull(rows, 50, 300);
		waitUntil(() -> rows(rows) == 2);
		// The approved and refused tabs each show one row, and the refused one ends in 已拒绝.
		list.findViewById(R.id.card_approvedmessage).performClick();
		waitUntil(() -> rows(rows) == 1);
		list.findViewById(R.id.card_refusemessage).performClick();
		waitUntil(() -> rows(rows) == 1 && row(rows.getRefreshableView(), 1).endsWith("已拒绝"));
	}

	@Test
	public void agreeingShowsTheExceptionItsPicturesAndSetsThePunchNormal() throws Exception {
		// With two pictures joined by "|||", the detail shows img02 and no img03.
		JSONObject punch = explained(LocalDate.now(), "1", picture("a.png") + "|||" + picture("b.png"));
		CardExceptionHandleActivity list = approvals();
		((PullToRefreshListView) list.findViewById(R.id.pull_to_refresh_cardContent)).getRefreshableView().performItemClick(null, 1, 1);
		CardHandleExceptionDetailActivity detail = next(list, CardHandleExceptionDetailActivity.class);
		assertEquals("交通延误 张三 研发部 迟到 " + LocalDate.now() + " 09:30 总部 地铁停运 " + LocalDate.now() + " 10:00",
				text(detail, R.id.cardExceptionType) + " " + text(detail, R.id.txtUserName) + " " + text(detail, R.id.txtDepartment) + " "
						+ text(detail, R.id.txtExceptionType) + " " + text(detail, R.id.cardTime) + " " + text(detail, R.id.cardAddress) + " "
						+ text(detail, R.id.cardExceptionIllustrate) + " " + text(detail, R.id.cardApplicationTime));
		assertTrue(shown(detail, R.id.img02));
		assertFalse(shown(detail, R.id.img03));
		detail.findViewById(R.id.cardAddress).performClick();
		assertEquals("总部", next(detail, MapNaviActivity.class).getIntent().getStringExtra("address"));

		// Tapping the second picture opens the viewer on item 1, and the test waits until both
		// pages exist and the second holds a bitmap.
		detail.findViewById(R.id.img02).performClick();
		CardExceptionAccessoryWatch pictures = next(detail, CardExceptionAccessoryWatch.class);
		PhotoViewPager pager = (PhotoViewPager) pictures.findViewById(R.id.viewpagerPhotoView);
		assertEquals(1, pager.getCurrentItem());
		waitUntil(() -> pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
		pager.setCurrentItem(0);

		// Agreeing asks for confirmation and closes the detail once the server has answered.
		detail.findViewById(R.id.btnagree).performClick();
		assertEquals("确定同意这条考勤异常吗？", waitForDialog());
		confirm();
		waitUntil(detail::isFinishing);
		// The stored punch then reads isException "21" and examType "2".
		assertEquals("21", punch.getString("isException"));
		assertEquals("2", punch.getString("examType"));
	}

	@Test
	public void refusingTurnsItDownAndASecondDecisionIsTurnedAway() throws Exception {
		JSONObject punch = explained(LocalDate.now(), "1", "");
		CardExceptionHandleActivity list = approvals();
		((PullToRefreshListView) list.findViewById(R.id.pull_to_refresh_cardContent)).getRefreshableView().performItemClick(null, 1, 1);
		// The intent is kept so that a second, stale detail screen can be built from it after the
		// decision.
		Intent intent = shadowOf(list).getNextStartedActivity();
		CardHandleExceptionDetailActivity detail = Robolectric.buildActivity(CardHandleExceptionDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.btnrefuse).performClick();
		confirm();
		waitUntil(detail::isFinishing);
		// The confirm dialog must be closed once the screen finishes.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Refusal sets examType "3" and leaves isException at "1".
		assertEquals("3", punch.getString("examType"));
		assertEquals("1", punch.getString("isException"));

		// A second decision from the same intent is turned away with a toast, and examType stays
		// "3".
		CardHandleExceptionDetailActivity stale = Robolectric.buildActivity(CardHandleExceptionDetailActivity.class, intent).setup().get();
		stale.findViewById(R.id.btnagree).performClick();
		confirm();
		waitUntil(stale::isFinishing);
		assertEquals("该考勤异常已被处理", ShadowToast.getTextOfLatestToast());
		assertEquals("3", punch.getString("examType"));
	}

	private void hire(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			// The uid is "20" plus i, and the phone ends in i % 10, so numbers repeat above ten
			// hires; for example, i = 11 gives 13900000001 just as i = 1 does.
			card().getJSONArray("employees").put(new JSONObject().put("uid", "20" + i).put("syname", "e" + i).put("uname", "员工" + i)
					.put("ujobnumber", "2000" + i).put("companyId", "1").put("did", "1").put("rid", "1").put("pid", "1").put("utel", "1390000000" + i % 10)
					.put("uahority", "1").put("phoneKey", "").put("joined", "2025-01-01"));
		}
	}

	private static void search(CardUserMangerActivity list, String words) {
		// Sets the words and fires the IME search action, as the keyboard's search key does.
		EditText box = (EditText) list.findViewById(R.id.trade_card_search_et);
		box.setText(words);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void theEmployeesPageByTenSearchAndReloadOnReturn() throws Exception {
		// Twelve hires plus the three seeded employees make 15. The first page shows ten, and a
		// pull up brings the other five.
		hire(12);
		CardUserMangerActivity list = open("lisi", R.id.hrEmployeeManage, CardUserMangerActivity.class);
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.yungong_lv);
		waitUntil(() -> rows(rows) == 10);
		assertEquals("共有员工15人", text(list, R.id.yungong_num_tv));
		pullUp(rows);
		waitUntil(() -> rows(rows) == 15);

		search(list, "赵六");
		waitUntil(() -> rows(rows) == 1);
		assertEquals("赵六 研发部 13800000003", row(rows.getRefreshableView(), 1));
		// An empty search reloads the full count and only the first page.
		search(list, "");
		waitUntil(() -> "共有员工15人".equals(text(list, R.id.yungong_num_tv)));
		assertEquals(10, rows(rows));

		// The add button starts the form without a userinfo extra, while a row tap passes that
		// employee as userinfo.
		list.findViewById(R.id.trade_card_titlebar_add).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		assertEquals(null, add.getSerializableExtra("userinfo"));
		rows.getRefreshableView().performItemClick(null, 1, 1);
		assertEquals("张三", ((com.veldania.souyue.trade.model.YuanGongInfo) shadowOf(list).getNextStartedActivity().getSerializableExtra("userinfo")).uname);
		// A search with no match counts 0. After 100 ms of idling, no data row is laid out.
		search(list, "没有这个人");
		waitUntil(() -> "共有员工0人".equals(text(list, R.id.yungong_num_tv)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, rows.getRefreshableView().getChildCount() - 2);
		// One more hire, an emptied box and a cancelled result from the add form reload the list,
		// which now counts 16.
		hire(1);
		type(list, R.id.trade_card_search_et, "");
		shadowOf(list).receiveResult(add, Activity.RESULT_CANCELED, null);
		waitUntil(() -> "共有员工16人".equals(text(list, R.id.yungong_num_tv)));
	}

	@Test
	public void aReloadThatFindsNoEmployeeShowsNoRows() throws Exception {
		CardUserMangerActivity list = open("lisi", R.id.hrEmployeeManage, CardUserMangerActivity.class);
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.yungong_lv);
		waitUntil(() -> rows(rows) == 3);
		// 李四 is no manager any more
		card().getJSONArray("employees").getJSONObject(1).put("uahority", "1");
		// The pull-down reloads with the lowered rights, so the count drops to 0 and no rows stay
		// laid out.
		pull(rows, 50, 300);
		waitUntil(() -> "共有员工0人".equals(text(list, R.id.yungong_num_tv)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, rows.getRefreshableView().getChildCount() - 2);
	}

	/** Opens a drop-down of the employee form and picks a choice. */
	private static void choose(CardCreateUserActivity form, int row, int position) {
		form.findViewById(row).performClick();
		// Waits 300 ms after the tap so the drop-down popup exists before its item is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		popup().performItemClick(null, position, position);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static CardCreateUserActivity newEmployee() {
		CardUserMangerActivity list = open("lisi", R.id.hrEmployeeManage, CardUserMangerActivity.class);
		list.findViewById(R.id.trade_card_titlebar_add).performClick();
		CardCreateUserActivity form = next(list, CardCreateUserActivity.class);
		waitUntil(() -> !shown(form, R.id.load_root));
		choose(form, R.id.bmLayout, 0);
		// The leader drop-down becomes clickable only after a department is chosen, so the test
		// waits between the two choices.
		waitUntil(() -> form.findViewById(R.id.yg_leader_layout).isClickable());
		choose(form, R.id.yg_leader_layout, 1);
		choose(form, R.id.gzLayout, 0);
		choose(form, R.id.ddLayout, 0);
		type(form, R.id.yg_name_tv, "钱七");
		type(form, R.id.yg_phone_tv, "13800000009");
		return form;
	}

	@Test
	public void anHrAddsAnEmployeeWithTheChoicesOfTheForm() throws Exception {
		// Adding qianqi to the login users lets the account check pass.
		server.data.getJSONObject("login").getJSONArray("users").put(new JSONObject().put("userName", "qianqi"));
		CardCreateUserActivity form = newEmployee();
		assertEquals("研发部 赵六 标准工时 总部", text(form, R.id.yg_bm_tv) + " " + text(form, R.id.leader_tv) + " " + text(form, R.id.yg_kqgz_tv)
				+ " " + text(form, R.id.yg_kqdd_tv));
		type(form, R.id.yg_soyue_tv, "qianqi");
		type(form, R.id.yg_imei_tv, "00:1A:2B:3C:4D:5E");
		form.findViewById(R.id.create_user_submit).performClick();
		waitUntil(form::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The new employee is the fourth, after the three seeded. Its leader value is the one the
		// edit test also finds for the leader shown there.
		JSONObject hired = card().getJSONArray("employees").getJSONObject(3);
		assertEquals("钱七 qianqi 1 10010003 1 1 13800000009 1", hired.getString("uname") + " " + hired.getString("syname") + " " + hired.getString("did")
				+ " " + hired.getString("leader") + " " + hired.getString("rid") + " " + hired.getString("pid") + " " + hired.getString("utel") + " "
				+ hired.getString("uahority"));
	}

	@Test
	public void theFormOfACompanyWithoutDepartmentsOpens() throws Exception {
		CardUserMangerActivity list = open("lisi", R.id.hrEmployeeManage, CardUserMangerActivity.class);
		// The departments are emptied after the list opens but before the form does. The form
		// still loads, and the location drop-down still works.
		card().put("departments", new JSONArray());
		list.findViewById(R.id.trade_card_titlebar_add).performClick();
		CardCreateUserActivity form = next(list, CardCreateUserActivity.class);
		waitUntil(() -> !shown(form, R.id.load_root));
		choose(form, R.id.ddLayout, 0);
		assertEquals("总部", text(form, R.id.yg_kqdd_tv));
	}

	@Test
	public void theFormRefusesAMissingNameABadPhoneAnUnknownOrTakenAccountAndABadMac() throws Exception {
		CardCreateUserActivity form = newEmployee();
		// Each case is name, phone, account, IMEI/MAC and the expected toast.
		String[][] cases = { { "", "13800000009", "维尔达尼亚", "", "请填写姓名" }, { "钱七", "123", "维尔达尼亚", "", "手机号格式不正确" },
				{ "钱七", "13800000009", "nobody", "", "该账号不存在" }, { "钱七", "13800000009", "zhangsan", "", "该账号已绑定其他员工" },
				{ "钱七", "13800000009", "维尔达尼亚", "12-34", "IMEI/MAC格式不正确" } };
		for (String[] c : cases) {
			type(form, R.id.yg_name_tv, c[0]);
			type(form, R.id.yg_phone_tv, c[1]);
			type(form, R.id.yg_soyue_tv, c[2]);
			type(form, R.id.yg_imei_tv, c[3]);
			// The toast is reset before every submit, so an earlier identical message cannot end
			// the wait.
			ShadowToast.reset();
			form.findViewById(R.id.create_user_submit).performClick();
			waitUntil(() -> c[4].equals(ShadowToast.getTextOfLatestToast()));
		}
		// None of the five cases is saved, so the three seeded employees remain.
		assertEquals(3, card().getJSONArray("employees").length());
	}

	@Test
	public void anHrAltersAnEmployeeAndALeaderOnlyLooks() throws Exception {
		CardUserMangerActivity list = open("lisi", R.id.hrEmployeeManage, CardUserMangerActivity.class);
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.yungong_lv);
		waitUntil(() -> rows(rows) == 3);
		rows.getRefreshableView().performItemClick(null, 1, 1);
		CardCreateUserActivity form = next(list, CardCreateUserActivity.class);
		waitUntil(() -> form.findViewById(R.id.yg_leader_layout).isClickable() && !shown(form, R.id.load_root));
		assertEquals("编辑员工 张三 研发部 赵六 zhangsan", text(form, R.id.activity_bar_title) + " " + text(form, R.id.yg_name_tv) + " "
				+ text(form, R.id.yg_bm_tv) + " " + text(form, R.id.leader_tv) + " " + text(form, R.id.yg_soyue_tv));
		// Only the phone changes; the stored leader and account keep their values.
		type(form, R.id.yg_phone_tv, "13900000001");
		form.findViewById(R.id.create_user_submit).performClick();
		waitUntil(form::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JSONObject zhangsan = card().getJSONArray("employees").getJSONObject(0);
		assertEquals("13900000001 10010003 zhangsan", zhangsan.getString("utel") + " " + zhangsan.getString("leader") + " " + zhangsan.getString("syname"));

		// hrCentre is used here to sign in as the leader. The list is then rebuilt as that user
		// and hides the add button.
		hrCentre("zhaoliu");
		CardUserMangerActivity look = Robolectric.buildActivity(CardUserMangerActivity.class).setup().get();
		PullToRefreshListView seen = (PullToRefreshListView) look.findViewById(R.id.yungong_lv);
		waitUntil(() -> rows(seen) == 3);
		// For the leader, a row opens the form titled 查看员工, with its fields disabled and no
		// submit.
		assertFalse(shown(look, R.id.trade_card_titlebar_add));
		seen.getRefreshableView().performItemClick(null, 1, 1);
		CardCreateUserActivity readOnly = next(look, CardCreateUserActivity.class);
		assertEquals("查看员工", text(readOnly, R.id.activity_bar_title));
		assertFalse(readOnly.findViewById(R.id.yg_name_tv).isEnabled() || shown(readOnly, R.id.create_user_submit));
	}

	private static String tabs(CardAddressManagerActivity place) {
		// Lists tab names with a star after the selected one, for example "总部* 分部".
		ViewGroup tabs = (ViewGroup) place.findViewById(R.id.lv_category_list);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names.append(((TextView) tabs.getChildAt(i)).getText()).append(tabs.getChildAt(i).isSelected() ? "*" : "").append(" ");
		}
		return names.toString().trim();
	}

	private static void tab(CardAddressManagerActivity place, int position) {
		((ViewGroup) place.findViewById(R.id.lv_category_list)).getChildAt(position).performClick();
	}

	private static void save(CardAddressManagerActivity place, String name) {
		type(place, R.id.et_address_name, name);
		place.findViewById(R.id.btn_card_address_save).performClick();
	}

	@Test
	public void anHrAddsALocationAtTheFixMovesItByALongPressAndDeletesIt() throws Exception {
		CardAddressManagerActivity place = open("lisi", R.id.hrPosition, CardAddressManagerActivity.class);
		// The seeded company has one selected location, named 总部, with range 500.
		waitUntil(() -> !shown(place, R.id.load_root_card));
		assertEquals("总部*", tabs(place));
		assertEquals("总部 500 北京市东城区东长安街", text(place, R.id.et_address_name) + " " + text(place, R.id.et_address_diatance) + " "
				+ text(place, R.id.tv_address));

		place.findViewById(R.id.trade_card_titlebar_add).performClick();
		// Adding starts locating and shows 正在定位… until a fix comes.
		assertEquals("正在定位…", text(place, R.id.tv_load));
		// The fix's address text 靠近北京市东城区安定门 is shown as 北京市东城区安定门附近.
		fix(39.95, 116.40, "北京市", "靠近北京市东城区安定门");
		assertEquals("北京市东城区安定门附近", text(place, R.id.tv_address));
		save(place, "分部");
		waitUntil(() -> "总部* 分部".equals(tabs(place)));
		// The saved branch holds weidu 39.95, jingdu 116.4, error 500 and ismoren "0".
		JSONObject branch = card().getJSONArray("positions").getJSONObject(1);
		assertEquals("分部 北京市东城区安定门附近 39.95 116.4 500 0", branch.getString("poname") + " " + branch.getString("poaddress") + " "
				+ branch.get("weidu") + " " + branch.get("jingdu") + " " + branch.get("error") + " " + branch.getString("ismoren"));

		tab(place, 1);
		// The geocoder inside the activity's coder field is given this address as its answer, so
		// the next reverse lookup returns 金融街 in 西城区.
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("北京市");
		address.setSubLocality("西城区");
		address.setFeatureName("金融街");
		shadowOf((android.location.Geocoder) ReflectionHelpers.getField(ReflectionHelpers.getField(place, "coder"), "geocoder"))
				.setFromLocation(Collections.singletonList(address));
		View map = place.findViewById(R.id.map_location);
		long now = SystemClock.uptimeMillis();
		// A press 40 pixels left of the map centre, held while one second is idled, moves the
		// location there, so the saved longitude must drop below 116.4.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, map.getWidth() / 2 - 40, map.getHeight() / 2, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitUntil(() -> "北京市西城区金融街附近".equals(text(place, R.id.tv_address)));
		place.findViewById(R.id.btn_card_address_save).performClick();
		// branch is the stored object, so the wait sees the server's update.
		waitUntil(() -> branch.optString("poaddress").equals("北京市西城区金融街附近"));
		assertTrue(branch.getDouble("jingdu") < 116.4);
		// the saved list comes back with the first location selected
		waitUntil(() -> "北京市东城区东长安街".equals(text(place, R.id.tv_address)));
		// The reload selected the first tab, so the branch is selected again before deleting.
		tab(place, 1);

		// Deleting the branch leaves one location.
		place.findViewById(R.id.trade_card_titlebar_delete).performClick();
		assertEquals("确定删除这个考勤位置吗？", waitForDialog());
		confirm();
		waitUntil(() -> "总部*".equals(tabs(place)));
		assertEquals(1, card().getJSONArray("positions").length());
		// Deleting the last location is refused with a toast.
		place.findViewById(R.id.trade_card_titlebar_delete).performClick();
		confirm();
		assertEquals("至少要保留一个考勤位置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFixWithoutAnAddressEndsTheLocatingAndSaysSo() throws Exception {
		CardAddressManagerActivity place = open("lisi", R.id.hrPosition, CardAddressManagerActivity.class);
		waitUntil(() -> !shown(place, R.id.load_root_card));
		place.findViewById(R.id.trade_card_titlebar_add).performClick();
		// A fix with an empty extras bundle has no address, so locating ends with a 定位失败 toast.
		simulateFix(39.95, 116.40, new Bundle());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shown(place, R.id.load_root_card));
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		save(place, "仓库");
		// Saving after that repeats the toast instead of storing a location.
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLocationNeedsANameOneThatEmployeesUseStaysAndANewOneStaysNewAcrossTabs() throws Exception {
		// A second location, 工厂, that the first employee uses cannot be deleted.
		card().getJSONArray("positions").put(new JSONObject().put("poid", "2").put("poname", "工厂").put("poaddress", "北京市大兴区").put("weidu", 39.7)
				.put("jingdu", 116.3).put("error", 300).put("ismoren", "0").put("companyId", "1"));
		card().getJSONArray("employees").getJSONObject(0).put("pid", "2");
		CardAddressManagerActivity place = open("lisi", R.id.hrPosition, CardAddressManagerActivity.class);
		waitUntil(() -> "总部* 工厂".equals(tabs(place)));
		tab(place, 1);
		// An empty name is refused with a toast.
		save(place, "");
		assertEquals("请填写位置名称", ShadowToast.getTextOfLatestToast());
		place.findViewById(R.id.trade_card_titlebar_delete).performClick();
		confirm();
		waitUntil(() -> "地址删除失败,有员工正在用此考勤位置!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, card().getJSONArray("positions").length());

		// Adding makes a third tab. Switching to the first tab and back keeps it new, so the fix
		// and save create a third location instead of changing one.
		place.findViewById(R.id.trade_card_titlebar_add).performClick();
		tab(place, 0);
		tab(place, 2);
		fix(39.95, 116.40, "北京市", "靠近北京市大兴区");
		save(place, "仓库");
		waitUntil(() -> "总部* 工厂 仓库".equals(tabs(place)));
		assertEquals("仓库", card().getJSONArray("positions").getJSONObject(2).getString("poname"));
	}
}
