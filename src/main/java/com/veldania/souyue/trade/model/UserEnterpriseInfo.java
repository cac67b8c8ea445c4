/*
 * Plain data holder extending ResponseObject, with no parsing of its own.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.module.ResponseObject;

public class UserEnterpriseInfo extends ResponseObject
{
	public String syname = "";
	public String name = "";
	/**
	 * Unlike most fields, uid and companyId start as null rather than an empty string, so callers
	 * must check them for null.
	 */
	public String uid ;
	public String company = "";
	public String shortname = "";
	public String department = "";
	public String keyword = "";
	public String kid = "";
	public String srpid = "";
	public String companyId;

	public String url = "";
	public String logo = "";
	public String ucnt = "";
	public String uahority = "";
	public String leader_name = "";
	public String leader_synumber = "";

}
