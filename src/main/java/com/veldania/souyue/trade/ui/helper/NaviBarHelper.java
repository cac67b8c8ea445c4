/*
 * Wires the top navigation bar in the activity's current content: a left region, a right button
 * and a title, found by id. The constructor must therefore run after the content view holding
 * those ids is set. When TradeUrlConfig.isTmp1() is true, initView rearranges the layout params so
 * the title fills the bar and the buttons sit on its left and right edges. setListener registers
 * one listener, and onClick sends each click to the left or right callback by view id. The
 * showRight variants make the right button visible and set its text, background or colour.
 */
package com.veldania.souyue.trade.ui.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.trade.net.TradeUrlConfig;

public class NaviBarHelper implements View.OnClickListener{
	private int windth;
	private View leftBtn;
	private Button rightBtn;
	private TextView tvTitle;
	public OnTopNaviBarClickListener listener;
	
	public NaviBarHelper(Activity activity, CharSequence title){
		initView(activity);
		setTitle(title);
	}

	public NaviBarHelper(Activity activity, int rid) {
		initView(activity);
		setTitle(rid);
	}

	private void initView(Activity activity) {
		windth = activity.getWindowManager().getDefaultDisplay().getWidth();
		leftBtn = activity.findViewById(R.id.button_left_region);
		rightBtn = (Button) activity.findViewById(R.id.button_right);
		tvTitle = (TextView) activity.findViewById(R.id.tv_title);
		// The casts to RelativeLayout.LayoutParams require all three views to be children of a
		// RelativeLayout.
		if (TradeUrlConfig.isTmp1()) {
			ViewGroup.LayoutParams params = tvTitle.getLayoutParams();
			RelativeLayout.LayoutParams tvTitleLp = (RelativeLayout.LayoutParams) params;
			tvTitleLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			tvTitleLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			tvTitle.setLayoutParams(tvTitleLp);
			
			params = leftBtn.getLayoutParams();
			RelativeLayout.LayoutParams leftBtnLp = (RelativeLayout.LayoutParams) params;
			leftBtnLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			leftBtnLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			// The title now fills the bar, so aligning to its left edge pins the back region to
			// the bar's left side.
			leftBtnLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_title);
			ImageView img = (ImageView) leftBtn.findViewById(R.id.button_left_region_img);
			
			// The back arrow comes from a selector set as the background, and the centre scale
			// type keeps any source image unscaled.
			img.setScaleType(ImageView.ScaleType.CENTER);
			img.setBackgroundResource(R.drawable.trade_navi_back_selector);
			leftBtn.setLayoutParams(leftBtnLp);
			
			params = rightBtn.getLayoutParams();
			RelativeLayout.LayoutParams rightBtnLp = (RelativeLayout.LayoutParams) params;
			rightBtnLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			rightBtnLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			rightBtnLp.rightMargin = 5;
			rightBtnLp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_title);
			rightBtn.setLayoutParams(rightBtnLp);
		}
	}

	public void setTitle(int rid){
		tvTitle.setText(rid);
	}
	public void setTitle(CharSequence title){
		tvTitle.setText(title);
	}
	
	public void setListener(OnTopNaviBarClickListener listener){
		// A null listener is ignored and leaves any earlier listener and click wiring in place.
		if (listener != null) {
			this.listener = listener;
			leftBtn.setOnClickListener(this);
			rightBtn.setOnClickListener(this);
		}
	}
	
	public void showLeft(){
		leftBtn.setVisibility(View.VISIBLE);
		// This is registered even when no listener is set; onClick then ignores the click.
		leftBtn.setOnClickListener(this);
	}
	
	public Button getRightBtn() {
		return rightBtn;
	}
	
	/**
	 * color is a colour value passed to setTextColor, not a resource id, while resId and bgId are
	 * resource ids.
	 */
	public void showRight(int resId,int bgId,int color){
		if (rightBtn.getVisibility() != View.VISIBLE) {
			rightBtn.setVisibility(View.VISIBLE);
		}
		rightBtn.setBackgroundResource(bgId);
		rightBtn.setText(resId);
		rightBtn.setTextColor(color);
	}
	
	public void showRight(String text,int bgId){
		if (rightBtn.getVisibility() != View.VISIBLE) {
			rightBtn.setVisibility(View.VISIBLE);
		}
		rightBtn.setBackgroundResource(bgId);
	}
	
	public void showRight(int resId){
		if (rightBtn.getVisibility() != View.VISIBLE) {
			rightBtn.setVisibility(View.VISIBLE);
		}
		rightBtn.setText(resId);
	}
	
	public void showRight(String text){
		if (rightBtn.getVisibility() != View.VISIBLE) {
			rightBtn.setVisibility(View.VISIBLE);
		}
		rightBtn.setText(text);
	}
	
	public void showRightWithWrap(String text){
		
       // Size and background are set only while the button is hidden, so once it is visible later
       // calls change only its text. The dimension is in pixels and is truncated to an int.
       if(rightBtn.getVisibility() != View.VISIBLE) {
   		
   		android.view.ViewGroup.LayoutParams layoutParams = rightBtn.getLayoutParams();
   		layoutParams.width =ViewGroup.LayoutParams.WRAP_CONTENT;
   		float heightSize = MainApplication.getInstance().getResources().getDimension(R.dimen.trade_navi_reply_height);
   		layoutParams.height =((int) heightSize);
   		
   		rightBtn.setLayoutParams(layoutParams);
           
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setBackgroundResource(R.drawable.trade_navi_right_bg_selector);
		}
		rightBtn.setText(text);
	}
	
	
	
	public void showRight(){
		rightBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * GONE rather than INVISIBLE, so the button gives up its space in the layout.
	 */
	public void hideRightBtn(){
		
		if (rightBtn.getVisibility() != View.GONE) {
			rightBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the two known ids are sent on; any other view and any click without a listener is
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		if(listener!=null){
			int id = v.getId();
			switch(id) {
				case R.id.button_left_region:
						listener.onLeftClick(v);
					break;
				case R.id.button_right:
						listener.onRightClick(v);
					break;
					
			}
		}
	}
	
	/**
	 * Callbacks for the left region and the right button, with the clicked view passed through.
	 */
	public interface OnTopNaviBarClickListener{
		public void onLeftClick(View v);
		public void onRightClick(View v);
	}
	
}
