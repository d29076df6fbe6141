/*
 * The member list is kept as passed; isActive treats a null list like an empty one, as an ended
 * call.
 */
package com.belmevia.sdk.pub.common;

import java.util.LinkedList;

/** A group call: the group's id and the members in it; no members means it is over. */
public class SCGroupCall {
	private final String groupId;
	private final LinkedList<String> members;
	private final boolean video;

	public SCGroupCall(String groupId, LinkedList<String> members, boolean video) {
		this.groupId = groupId;
		this.members = members;
		this.video = video;
	}

	public String getGroupId() {
		return groupId;
	}

	public LinkedList<String> getMembers() {
		return members;
	}

	public boolean isActive() {
		return members != null && !members.isEmpty();
	}
}
