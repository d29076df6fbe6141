/*
 * Passes the view, its description and the selection key straight to SCAddGroupController and adds
 * nothing of its own.
 */
package com.jalnomex.app.avoo.data.addgroup;

import android.view.View;

import com.belmevia.sdk.pub.gui.addgroup.controller.SCAddGroupController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** The app's controller of the group-creation screen; the SDK's does the work. */
public class AddGroupController extends SCAddGroupController {

	public AddGroupController(View view, SCViewDescription vd, String selectionKey) {
		super(view, vd, selectionKey);
	}
}
