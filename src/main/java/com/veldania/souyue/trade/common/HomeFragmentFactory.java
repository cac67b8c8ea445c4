/*
 * Decides which home variant this build is by comparing the numeric HOME_ID string resource with
 * the jade and tea codes, and forwards left-menu clicks to one registered listener only when the
 * build is one of those two variants.
 */
package com.veldania.souyue.trade.common;

import com.veldania.liangx.R;
import com.veldania.souyue.MainApplication;

public class HomeFragmentFactory {

	public LeftMenuChangeListener leftMenuChangeListener;
	
	public static final String logTag = "homefragment";
	
	/**
	 * Read once when the class loads. The resource text must parse as an int, or Integer.valueOf
	 * throws and class initialization fails.
	 */
	public static final int HOMEID = Integer.valueOf(MainApplication.getInstance().getResources().getString(R.string.HOME_ID)); 
	
	public enum HOME_MENU {
		jade(101),tea(102);
		private int homeid;
		HOME_MENU(int homeid) {
			this.homeid = homeid;
		}
		public int getValue() {
			return this.homeid;
		}
	}
	
	// 判断是否为玉石首页
	public static boolean isJadeHome(){
		
		if(HOME_MENU.jade.getValue() == HOMEID){
			return true;
		}else {
			return false;
		}
	}
	

	// 判断是否为茶首页
	public static boolean isTeaHome(){
		if(HOME_MENU.tea.getValue() == HOMEID){
			return true;
		}else {
			return false;
		}
	}
	
	public interface LeftMenuChangeListener {
		public void onLeftMenuClick(String title);

	}
	

	public void setLeftMenuChangeListener(
			LeftMenuChangeListener leftMenuChangeListener) {
		this.leftMenuChangeListener = leftMenuChangeListener;
	}

	/**
	 * HOMEID can equal only one code, so the title reaches the listener at most once.
	 * setLeftMenuChangeListener must have been called before any click arrives.
	 */
	public void onLeftMenuClick(String leftMenumTitle) {
		if (HomeFragmentFactory.isJadeHome()) {
			leftMenuChangeListener.onLeftMenuClick(leftMenumTitle);
		}
		if (HomeFragmentFactory.isTeaHome()) {
			leftMenuChangeListener.onLeftMenuClick(leftMenumTitle);
		}
	}
}
