/*
 * Contract of a group detail screen: loading a group by id and holding it, an editing mode for the
 * owner, and deleting the group.
 */
package com.belmevia.sdk.pub.gui.groupdetail.controller;

import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.gui.core.controller.IController;

/** A group's details: its name, owner and members. */
public interface IGroupDetailController extends IController<IGroupDetailViewHolder> {
	/** Loads the group from the backend, then shows it. */
	void load(String groupid);

	SCFriendGroup getData();

	void setData(SCFriendGroup data);

	/** Whether the user owns the group. */
	boolean isModerator();

	boolean isEditing();

	/** Leaving the editing mode renames the group to the name typed. */
	void setEditing(boolean editing);

	/** Deletes the group (its owner only) and closes the screen. */
	void deleteGroup();
}
