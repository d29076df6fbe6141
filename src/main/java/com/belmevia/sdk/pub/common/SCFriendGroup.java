/*
 * Immutable group record whose Manager, one per group, is an inner class that reads the enclosing
 * group's fields.
 */
package com.belmevia.sdk.pub.common;

import android.content.Context;

import java.util.List;

/** A friend group: its id, its members' ids, and who moderates it. */
public class SCFriendGroup {

	/** Answers questions about the group that go beyond its fields. */
	public class Manager {
		/** The moderator's display name. */
		public String getModeratorName(Context context) {
			return moderatorName;
		}
	}

	private final String id;
	private final String name;
	private final String moderatorName;
	private final boolean owner;
	/**
	 * Kept as passed, so the caller's list and getMembers share one object.
	 */
	private final List<String> members;
	/**
	 * Created together with the group, so getManager always returns the same instance.
	 */
	private final Manager manager = new Manager();

	/**
	 * @param owner whether the user is the group's moderator
	 */
	public SCFriendGroup(String id, String name, String moderatorName, boolean owner, List<String> members) {
		this.id = id;
		this.name = name;
		this.moderatorName = moderatorName;
		this.owner = owner;
		this.members = members;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isOwner() {
		return owner;
	}

	public List<String> getMembers() {
		return members;
	}

	public Manager getManager() {
		return manager;
	}
}
