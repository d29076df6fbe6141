/*
 * Checks SCChoiceDialog.Builder.bindList. Items are added with a title, a summary, an int and a
 * Runnable, and are bound to a given ListView using a row layout. Each row shows its title and
 * summary, and a tap on a row runs only that row's Runnable.
 */
package com.belmevia.sdk.pub.gui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The startup choices rest on bindList. */
@RunWith(RobolectricTestRunner.class)
public class SCChoiceDialogTest {

    @Test
    public void boundItemsShowTheirTitlesAndATapRunsThatItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        final AtomicBoolean first = new AtomicBoolean();
        final AtomicBoolean second = new AtomicBoolean();
        // The first item passes 0 as its summary, while the second passes a real string, which its
        // row then shows in sc_choice_summary.
        new SCChoiceDialog.Builder(activity)
                .addItem(R.string.sc_msg_not_online, 0, 0, new Runnable() {
                    public void run() { first.set(true); }
                })
                .addItem(R.string.sc_msg_unknown_error, R.string.sc_app_name, 0, new Runnable() {
                    public void run() { second.set(true); }
                })
                .bindList(activity, list, R.layout.dlg_listitem_line);
        // populateItems creates the row views, so getChildAt and performItemClick can reach them.
        shadowOf(list).populateItems();

        assertEquals(2, list.getChildCount());
        assertEquals(activity.getString(R.string.sc_msg_not_online), ((TextView) list.getChildAt(0).findViewById(R.id.sc_choice_title)).getText().toString());
        assertEquals(activity.getString(R.string.sc_app_name), ((TextView) list.getChildAt(1).findViewById(R.id.sc_choice_summary)).getText().toString());

        // Position 1 is the second item: its Runnable runs and the first item's does not.
        shadowOf(list).performItemClick(1);
        assertTrue(second.get());
        assertFalse(first.get());
    }
}
