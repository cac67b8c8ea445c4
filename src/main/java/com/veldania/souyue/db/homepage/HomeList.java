package com.veldania.souyue.db.homepage;

/**
 * One stored home-list entry: its id_type_time key (what a read mark names) and the entry's text.
 */
public class HomeList {
	/**
	 * Long, not long: a new entry has no id until it is inserted, and then the DAO sets the row
	 * id.
	 */
	private Long id;
	private String id_type_time;
	private String content;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getId_type_time() {
		return id_type_time;
	}

	public void setId_type_time(String id_type_time) {
		this.id_type_time = id_type_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
