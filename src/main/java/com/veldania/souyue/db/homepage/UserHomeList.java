/*
 * Holds one row of four string fields, with constructors and plain getters and setters and no
 * checks or conversions.
 */
package com.veldania.souyue.db.homepage;

public class UserHomeList{
	private String userid_identify;
	private String userid;
	private String id_type_time;
	private String read;

	public UserHomeList() {
		super();
	}
	

	/**
	 * Sets only userid_identify; userid, id_type_time and read stay null until their setters are
	 * called.
	 */
	public UserHomeList(String userid_identify) {
		super();
		this.userid_identify = userid_identify;
	}
	
	

	public UserHomeList(String userid_identify, String userid,
			String id_type_time, String read) {
		super();
		this.userid_identify = userid_identify;
		this.userid = userid;
		this.id_type_time = id_type_time;
		this.read = read;
	}



	public String getUserid_identify() {
		return userid_identify;
	}



	public void setUserid_identify(String userid_identify) {
		this.userid_identify = userid_identify;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getId_type_time() {
		return id_type_time;
	}

	public void setId_type_time(String id_type_time) {
		this.id_type_time = id_type_time;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}


	
}
