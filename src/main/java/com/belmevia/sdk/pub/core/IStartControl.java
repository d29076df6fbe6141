/*
 * Declares one method per screen the SDK can open, so an app can route all navigation through its
 * own implementation. Every method except openMain takes the layout the screen should inflate and
 * a StartType. The view argument may be null, as SCGroupCallStartHandler passes it.
 */
package com.belmevia.sdk.pub.core;

import android.app.Activity;
import android.view.View;

import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.db.data.SCFriendData;

/**
 * Opens the screens: C2CallSdk.startControl(). An app installs its own (C2CallSdk.setStartControl)
 * to open its screens instead of the SDK's. view: the view the user tapped, if any; layout: the
 * screen's layout.
 */
public interface IStartControl {
	void openMain(Activity activity);
	void openBoard(Activity activity, View view, int layout, String userid, StartType startType);
	void openProfile(Activity activity, View view, int layout, StartType startType);
	void openVerifyNumber(Activity activity, View view, int layout, StartType startType);
	void openOfferwall(Activity activity, View view, int layout, StartType startType);
	void openAddFriend(Activity activity, View view, int layout, StartType startType);
	void openAddGroup(Activity activity, View view, int layout, StartType startType);
	void openInvite(Activity activity, View view, int layout, SCInvitation invitation, StartType startType);
	void openGroupDetail(Activity activity, View view, int layout, String groupid, StartType startType);
	/**
	 * Overload taking the group object; SCStartControl resolves it to the group id.
	 */
	void openGroupDetail(Activity activity, View view, int layout, SCFriendGroup group, StartType startType);
	void openContactDetail(Activity activity, View view, int layout, SCFriendData contact, StartType startType);
	/**
	 * Unlike the other methods, userid comes before layout here, and callers must keep that order.
	 */
	void openCallbar(Activity activity, View view, String userid, int layout, StartType startType);
}
