package com.veldania.souyue.trade.model;

/**
 * A contact who sent the user inquiries: id, photo, nickname, how many, and whether it is picked.
 */
public class InquiryContact {
	public boolean isSelected;
	public String uid;
	public String photo;
	public String nick;
	/**
	 * count starts at 0 and isSelected at false until set.
	 */
	public int count;
}
