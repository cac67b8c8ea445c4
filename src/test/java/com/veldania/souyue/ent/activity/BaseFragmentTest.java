/*
 * Tests BaseFragment through a small subclass that inflates the card layout and counts refresh
 * callbacks. With no active network, the fragment is added to a bare FragmentActivity. It should
 * show the title and back button passed in its arguments and the retry text on the loading bar. A
 * tap on the loading area should call progressCallBack once.
 */
package com.veldania.souyue.ent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

	/** An ent page on the base: the card layout has the header, back button and loading bar. */
	public static class Page extends BaseFragment {
		/**
		 * Counts progressCallBack calls; one tap on the loading area should raise it to exactly 1.
		 */
		int refreshes;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			// Stores the inflated view in the inherited root field as well as returning it.
			return root = inflater.inflate(R.layout.ent_card, container, false);
		}

		@Override
		protected void progressCallBack() {
			refreshes++;
		}
	}

	@Test
	public void showsTitleAndBackButtonAndOfflineOffersRefreshToThePage() {
		ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline, so the loading bar shows the
		// failure text as soon as the page is created.
		shadowOf(cm).setActiveNetworkInfo(null);
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Page page = new Page();
		Bundle args = new Bundle();
		args.putString(BaseFragment.KEY_HEAD_TITLE_TEXT, "会员中心");
		args.putBoolean(BaseFragment.KEY_SHOW_BACK_BTN, true);
		page.setArguments(args);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		// Runs the committed add right away, so the fragment's views exist before the assertions
		// look them up.
		activity.getSupportFragmentManager().executePendingTransactions();

		assertEquals("会员中心", ((TextView) activity.findViewById(R.id.main_head_title)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_goback).getVisibility());
		assertEquals("加载失败，点击重试", ((TextView) activity.findViewById(R.id.loading_tip_txt)).getText().toString());
		activity.findViewById(R.id.ll_data_loading).performClick();
		assertEquals(1, page.refreshes);
	}
}
