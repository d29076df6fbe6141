/*
 * Default IStartControl that opens each SDK screen as an activity of its own. Every open method
 * builds an intent through screen(), which asks screenClass() for the activity class and adds the
 * layout extra; it then adds any extra of its own screen and hands the intent to start(), which
 * logs it and launches it from the given activity. The view and StartType arguments are accepted
 * but not read here. Subclasses can override screenClass to swap activities, or start to change
 * how intents are launched.
 */
package com.belmevia.sdk.pub.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.activities.SCAddFriendFragmentActivity;
import com.belmevia.sdk.pub.activities.SCAddGroupFragmentActivity;
import com.belmevia.sdk.pub.activities.SCBoardFragmentActivity;
import com.belmevia.sdk.pub.activities.SCCallbarFragmentActivity;
import com.belmevia.sdk.pub.activities.SCContactDetailFragmentActivity;
import com.belmevia.sdk.pub.activities.SCGroupDetailFragmentActivity;
import com.belmevia.sdk.pub.activities.SCInviteFragmentActivity;
import com.belmevia.sdk.pub.activities.SCOfferwallFragmentActivity;
import com.belmevia.sdk.pub.activities.SCProfileFragmentActivity;
import com.belmevia.sdk.pub.activities.SCVerifyNumberFragmentActivity;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.db.data.SCFriendData;

/**
 * Opens the SDK's own screens, each an activity of its own that gets the layout as extra
 * sc_extra_layout. The main screen is the app's: its launcher.
 */
public class SCStartControl implements IStartControl {

	@Override
	public void openMain(Activity activity) {
		// The launcher intent of the app's own package, so the main screen is whatever activity
		// the app declares as its entry point.
		activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));
	}

	@Override
	public void openBoard(Activity activity, View view, int layout, String userid, StartType startType) {
		// The board gets the friend or group id under sc_extra_userid.
		start(activity, screen(activity, SCBoardFragmentActivity.class, layout).putExtra("sc_extra_userid", userid));
	}

	@Override
	public void openProfile(Activity activity, View view, int layout, StartType startType) {
		start(activity, screen(activity, SCProfileFragmentActivity.class, layout));
	}

	@Override
	public void openVerifyNumber(Activity activity, View view, int layout, StartType startType) {
		start(activity, screen(activity, SCVerifyNumberFragmentActivity.class, layout));
	}

	@Override
	public void openOfferwall(Activity activity, View view, int layout, StartType startType) {
		start(activity, screen(activity, SCOfferwallFragmentActivity.class, layout));
	}

	@Override
	public void openAddFriend(Activity activity, View view, int layout, StartType startType) {
		start(activity, screen(activity, SCAddFriendFragmentActivity.class, layout));
	}

	@Override
	public void openAddGroup(Activity activity, View view, int layout, StartType startType) {
		start(activity, screen(activity, SCAddGroupFragmentActivity.class, layout));
	}

	@Override
	public void openInvite(Activity activity, View view, int layout, SCInvitation invitation, StartType startType) {
		// The invitation travels as an intent extra under sc_extra_data_invitation.
		start(activity, screen(activity, SCInviteFragmentActivity.class, layout).putExtra("sc_extra_data_invitation", invitation));
	}

	@Override
	public void openGroupDetail(Activity activity, View view, int layout, String groupid, StartType startType) {
		// The same key as the board, sc_extra_userid, here holding the group id.
		start(activity, screen(activity, SCGroupDetailFragmentActivity.class, layout).putExtra("sc_extra_userid", groupid));
	}

	@Override
	public void openGroupDetail(Activity activity, View view, int layout, SCFriendGroup group, StartType startType) {
		// A null group opens nothing; otherwise only its id is passed on.
		if (group != null) openGroupDetail(activity, view, layout, group.getId(), startType);
	}

	@Override
	public void openContactDetail(Activity activity, View view, int layout, SCFriendData contact, StartType startType) {
		// A null contact opens nothing.
		if (contact == null) return;
		// The contact screen gets the id under sc_extra_userids and the user type as an int extra.
		start(activity, screen(activity, SCContactDetailFragmentActivity.class, layout)
				.putExtra("sc_extra_userids", contact.getId())
				.putExtra("sc_extra_user_type", contact.getUserType()));
	}

	@Override
	public void openCallbar(Activity activity, View view, String userid, int layout, StartType startType) {
		// The id goes under sc_extra_data_id; e.g. SCGroupCallStartHandler passes a group id here.
		start(activity, screen(activity, SCCallbarFragmentActivity.class, layout).putExtra("sc_extra_data_id", userid));
	}

	/** The intent that opens screen (or the app's in its place) with layout. */
	protected Intent screen(Activity activity, Class<? extends Activity> screen, int layout) {
		// Every screen gets its layout resource id under sc_extra_layout.
		return new Intent(activity, screenClass(screen)).putExtra("sc_extra_layout", layout);
	}

	/** The activity that shows the SDK's screen: the SDK's own; an app's start control may name its own. */
	protected Class<? extends Activity> screenClass(Class<? extends Activity> screen) {
		// Returns the class unchanged; overriding it redirects every open method at once.
		return screen;
	}

	protected void start(Activity activity, Intent intent) {
		Ln.d("fc_tmp", "SCStartControl.start() - %s", intent);
		// With a null activity the intent is still built and logged, but nothing starts.
		if (activity != null) activity.startActivity(intent);
	}
}
