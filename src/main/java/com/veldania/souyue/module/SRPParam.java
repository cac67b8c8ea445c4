package com.veldania.souyue.module;

import java.util.ArrayList;

/**
 * One group of SRPs to subscribe to; empty group id and name mean the default group.
 */
public class SRPParam {

	private final String groupId;
	private final String groupName;
	private final ArrayList<SRP> srps;

	public SRPParam(String groupId, String groupName, ArrayList<SRP> srps) {
		this.groupId = groupId;
		this.groupName = groupName;
		// The list is kept as given, not copied, so later changes made by the caller show up here.
		this.srps = srps;
	}

	public String groupId() {
		return groupId;
	}

	public String groupName() {
		return groupName;
	}

	public ArrayList<SRP> srps() {
		return srps;
	}
}
