/*
 * Contract of the login screen controller; its login button handler is public.
 */
package com.belmevia.sdk.pub.gui.login.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/** The login screen's controller. */
public interface ILoginController extends IController<ILoginViewHolder> {
	void onButtonLoginClick(View v);
}
