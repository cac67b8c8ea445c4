package com.veldania.souyue.ui.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A side menu over an activity's content. The menu covers the content but for the behind offset,
 * on the side that the mode names, with a shadow strip at its inner edge. It opens and closes at
 * once, through its callers' buttons: there is no swipe or sliding animation, so the touch mode, fade
 * and scroll-scale settings have nothing to act on.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private final LinearLayout behind;
	private final View shadow;
	private View menu;
	private int mode = LEFT;
	private int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
		behind = new LinearLayout(context);
		shadow = new View(context);
		behind.addView(shadow, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.GONE);
		addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutBehind();
	}

	public void setTouchModeAbove(int touchModeAbove) {
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		layoutBehind();
	}

	public void setFadeDegree(float degree) {
	}

	public void setFadeEnabled(boolean enabled) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setShadowWidth(int width) {
		shadow.getLayoutParams().width = width;
		shadow.requestLayout();
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setMenu(View view) {
		if (menu != null) {
			behind.removeView(menu);
		}
		menu = view;
		behind.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		layoutBehind();
	}

	/**
	 * Moves the activity's content view into this menu, and this menu into the activity.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		if (content != null) {
			contentParent.removeView(content);
			addView(content, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		contentParent.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		behind.setVisibility(View.VISIBLE);
		behind.bringToFront();
	}

	public void showContent() {
		behind.setVisibility(View.GONE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void layoutBehind() {
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.leftMargin = mode == RIGHT ? behindOffset : 0;
		lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
		behind.setLayoutParams(lp);
		// the shadow stands between the content and the menu
		if (menu != null) {
			behind.removeView(shadow);
			behind.addView(shadow, mode == RIGHT ? 0 : 1);
		}
	}
}
