/*
 * Checks that an e-mail and a password were typed, then passes them to LoginManager's asynchronous
 * login with OpenMainOnLogin as the result listener. On success, that listener opens the main
 * screen and closes this one.
 */
package com.belmevia.sdk.pub.gui.login.controller;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.c2callclient.util.LoginManager;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.lib.util.extra.ToastUtil;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * The login screen: the login button logs in off the main thread (LoginManager, which also
 * shows a refusal); on success the main screen opens and this one fires Finish.
 */
public class SCLoginController extends SCBaseController<ILoginViewHolder> implements ILoginController {

	public SCLoginController(View view, SCViewDescription vd) {
		super(view, vd);
	}

	@Override
	protected ILoginViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCLoginViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(ILoginViewHolder viewHolder) {
		bindClickListener(viewHolder.getItemButtonLogin(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonLoginClick(v);
			}
		});
	}

	@Override
	public void onButtonLoginClick(View v) {
		final String email = getViewHolder().getUsername();
		final String password = getViewHolder().getPassword();
		// The username has already been trimmed by the view holder, while the password is checked
		// exactly as typed.
		if (StringUtil.isNullOrEmpty(email) || StringUtil.isNullOrEmpty(password)) {
			ToastUtil.show(getContext(), R.string.sc_msg_login_invalid_data, Toast.LENGTH_LONG, Gravity.CENTER);
			return;
		}
		// Returns at once; the result reaches OpenMainOnLogin later.
		LoginManager.getInstance().loginAsync(getContext(), email, password, true, null, new OpenMainOnLogin(this));
	}

	/** After a successful login: opens the main screen, then the controller fires Finish. */
	public static class OpenMainOnLogin implements LoginManager.LoginResultListener {
		private final SCBaseController<?> controller;

		public OpenMainOnLogin(SCBaseController<?> controller) {
			this.controller = controller;
		}

		@Override
		public void onResult(int result) {
			// Only result 0 goes on; any other value, or a controller that no longer has a
			// context, does nothing.
			if (result != 0 || controller.getContext() == null) return;
			C2CallSdk.startControl().openMain(controller.getContext());
			// The main screen is opened while the context is still there, and only then is this
			// screen finished.
			controller.finish();
		}
	}
}
