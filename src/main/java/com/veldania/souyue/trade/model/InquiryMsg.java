package com.veldania.souyue.trade.model;

/**
 * An inquiry sent to the user: the sender's company and logo, when, its title and text, and the ids
 * of the message, its sender, receiver, publisher and enterprise.
 */
public class InquiryMsg {
	public String companyName;
	/**
	 * time is held as a long number, not as text like the ids.
	 */
	public long time;
	public String logoPath;
	public String content;
	public String title;
	public String formatMsgId;
	public String receiver;
	public String sender;
	public String uid;
	public String igid;
}
