/*
 * Builds a two-item choice dialog for a controller. One item opens the invite screen to add a
 * contact, and the other opens group creation with the contact-selection layout. Each item is a
 * runnable that holds the controller and acts only when chosen, and both start their target as a
 * full activity.
 */
package com.jalnomex.app.avoo.ui.dialog;

import android.app.Activity;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.dialog.BaseItemRunnable;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.jalnomex.app.avoo.R;

public class DialogAddContact {
    public static SCChoiceDialog build(IController<?> controller) {
        SCChoiceDialog.Builder b = new SCChoiceDialog.Builder(controller.getContext());
        b.addItem(R.string.dlg_addcontact_contact_title, R.string.dlg_addcontact_contact_summary, 0, new AddContact(controller))
                .addItem(R.string.dlg_addcontact_group_title, R.string.dlg_addcontact_group_summary, 0, new AddGroup(controller));
        return b.build();
    }

    /**
     * Opens the add-group screen using the controller's activity and the sc_select_contacts
     * layout, with no base path.
     */
    public static class AddGroup extends BaseItemRunnable<IController<?>> {
        public AddGroup(IController<?> controller) {
            super(controller);
        }

        @Override
        public void run() {
            Activity ctx = getController().getContext();
            // Group creation is skipped when the controller has no activity.
            if (ctx != null)
                C2CallSdk.startControl().openAddGroup(getController().getContext(),
                        null,               //basepath
                        R.layout.sc_select_contacts,
                        StartType.Activity);
        }
    }

    /**
     * Opens the invite screen using the controller's activity and the sc_invite layout, with no
     * base path.
     */
    public static class AddContact extends BaseItemRunnable<IController<?>> {
        public AddContact(IController<?> controller) {
            super(controller);
        }

        @Override
        public void run() {
            C2CallSdk.startControl().openInvite(getController().getContext(),
                    null,               //basepath
                    R.layout.sc_invite,
                    null,
                    StartType.Activity);
        }
    }
}
