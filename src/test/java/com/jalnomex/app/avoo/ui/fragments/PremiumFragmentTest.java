/*
 * Tests the drawer's premium screen with an access number, a calling plan and a group. The
 * ChatUsers rule provides the server and the logged-in user. Setup on that server is followed by
 * refreshes through SCCoreFacade that are polled until the data is visible locally. Each section
 * is opened in a fresh PremiumActivity through select(), which taps the drawer row whose text
 * matches a string resource. The group section also checks that only the picker still open reacts
 * to a pick.
 */
package com.jalnomex.app.avoo.ui.fragments;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.ChatUsers;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.core.DialManager;
import com.jalnomex.app.avoo.ui.activities.GroupDetailActivity;
import com.jalnomex.app.avoo.ui.activities.PremiumActivity;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The drawer's premium screen against the backend stand-in, with an access number, a calling plan and a group. */
@RunWith(RobolectricTestRunner.class)
public class PremiumFragmentTest {
    @Rule
    public final ChatUsers users = new ChatUsers();

    @Test
    public void accessNumbersCallingPlanAndTheGroupsToMessage() throws Exception {
        // Per the assertions below, the plan's name is "Basic", its price "9.99" and its minutes
        // used "120"; the access number is in Germany.
        users.server.accessNumber("DE#BERLIN#+493012345").callingPlan("Basic-9.99#120");
        SCCoreFacade.instance().updateCredit();
        // Calling plans arrive with the credit refresh, so the test waits until the list is
        // non-empty.
        assertTrue(waitFor(() -> !SCCoreFacade.instance().getCredit().getCallingPlans().isEmpty()));
        ChatUsers.Friend ben = users.friend("Ben", "ben@test");
        // createGroup returns the new group's id. The friend list is requested again on each poll
        // until the group is stored locally.
        String group = SCCoreFacade.instance().createGroup("Team", Collections.singleton(ben.id));
        assertTrue(waitFor(() -> {
            SCCoreFacade.instance().updateFriendList();
            return SCFriendData.dao().queryForId(group) != null;
        }));

        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        select(premium, R.string.avo_premeium_access_numbers);
        premium.findViewById(R.id.app_accessnumbers_btn_choose).performClick();
        // the progress dialog is an AlertDialog too: wait for the one with the list
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null));
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Only one access number is configured, so the list has a single entry.
        assertEquals(1, choice.getListView().getAdapter().getCount());
        shadowOf(choice.getListView()).performItemClick(0);
        // Picking the entry sets the smart-dial country and shows the country name, not the
        // number, in the field.
        assertEquals("DE", DialManager.instance().getSmartDialCountry());
        assertEquals("Germany", text(premium, R.id.app_accessnumbers_edit_number));

        // A new activity is used for each section so each one starts from the premium list.
        premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        select(premium, R.string.avo_premeium_calling_plan);
        assertEquals("Basic", text(premium, R.id.app_callingplan_txt_name));
        assertEquals("9.99", text(premium, R.id.app_callingplan_txt_price));
        assertEquals("120", text(premium, R.id.app_callingplan_txt_mins_used));

        // a group picker that was left is gone: only the open one answers the pick
        ActivityController<PremiumActivity> left = Robolectric.buildActivity(PremiumActivity.class).setup();
        select(left.get(), R.string.avo_premeium_groupmessage);
        left.pause().stop().destroy();
        PremiumActivity groups = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        select(groups, R.string.avo_premeium_groupmessage);
        ListView list = (ListView) groups.findViewById(R.id.sc_list);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        // The group created above is the only row.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        // Picking the group finishes the picker and opens GroupDetailActivity with the group's id.
        assertTrue(waitFor(() -> groups.isFinishing()));
        Intent detail = shadowOf(groups).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(group, detail.getStringExtra("sc_extra_userid"));
    }

    /** Taps the premium row with that text. */
    private static void select(PremiumActivity premium, int text) throws Exception {
        // populateItems lays out the drawer rows so their texts can be compared by index.
        ListView rows = (ListView) premium.findViewById(R.id.premium_list);
        shadowOf(rows).populateItems();
        int row = 0;
        while (!premium.getString(text).equals(((TextView) rows.getChildAt(row).findViewById(R.id.drawer_text)).getText().toString())) row++;
        shadowOf(rows).performItemClick(row);
        waitFor(() -> true);
        // Selecting a row is expected to place that section's fragment in the content view.
        assertNotNull(premium.getFragmentManager().findFragmentById(android.R.id.content));
    }

    private static String text(PremiumActivity premium, int id) {
        return ((TextView) premium.findViewById(id)).getText().toString();
    }
}
