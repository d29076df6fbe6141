/*
 * Runs the register screen. The register button builds SCRegistrationData from the fields and the
 * chosen country, checks names, e-mail and password length, and registers off the main thread;
 * result 0 logs the new user in and opens the main screen, other results show a toast. The country
 * view opens a dialog of all regions the phone-number library supports, sorted by localized name,
 * and stores the pick.
 */
package com.belmevia.sdk.pub.gui.register.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.c2callclient.util.LoginManager;
import com.belmevia.sdk.lib.util.extra.DeviceUtils;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.login.controller.SCLoginController;
import com.belmevia.sdk.pub.util.SCCountry;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The register screen: the register button checks the fields, registers the user off the main
 * thread (SCCoreFacade.registerNewUser) and, when the backend accepts, calls onRegisterSuccess(),
 * which logs the new user in and opens the main screen. The country view picks the country.
 */
public class SCRegisterController extends SCBaseController<IRegisterViewHolder> implements IRegisterController {
	/**
	 * Null until a country is picked; the registration data then carries a null country name.
	 */
	private SCCountry country;

	public SCRegisterController(View view, SCViewDescription vd) {
		super(view, vd);
	}

	@Override
	protected IRegisterViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCRegisterViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(IRegisterViewHolder viewHolder) {
		bindClickListener(viewHolder.getItemButtonRegister(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonRegisterClick();
			}
		});
		bindClickListener(viewHolder.getItemChooseCountry(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onChooseCountryClick();
			}
		});
	}

	@Override
	public void setData(SCRegistrationData data) {
		// Needs the view holder built; the country is not restored from data.
		setText(getViewHolder().getItemEditFirstname(), data.getFirstName());
		setText(getViewHolder().getItemEditLastname(), data.getLastName());
		setText(getViewHolder().getItemEditEmail(), data.getEmail());
		setText(getViewHolder().getItemEditPassword(), data.getPassword());
	}

	/** What the fields hold. */
	public SCRegistrationData getData() {
		IRegisterViewHolder vh = getViewHolder();
		// The e-mail is trimmed, the other fields taken as typed, and the device id added.
		return new SCRegistrationData(getText(vh.getItemEditFirstname()), getText(vh.getItemEditLastname()), getCountryName(country),
				getText(vh.getItemEditEmail()).trim(), getText(vh.getItemEditPassword()), DeviceUtils.getDeviceId(getContext()));
	}

	protected void onButtonRegisterClick() {
		final SCRegistrationData data = getData();
		int message = 0;
		// Checks run in order and the first failure wins: a missing name, then an e-mail without
		// @, then a password under six characters; e.g. names set, e-mail a@b and password abc
		// stop with sc_hint_password_mismatch.
		if (StringUtil.isNullOrEmpty(data.getFirstName()) || StringUtil.isNullOrEmpty(data.getLastName())) {
			message = R.string.sc_msg_register_missing_fields;
		} else if (!data.getEmail().contains("@")) {
			message = R.string.sc_hint_enter_email;
		} else if (data.getPassword().length() < 6) {
			message = R.string.sc_hint_password_mismatch;
		}
		if (message != 0) {
			Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
			return;
		}
		// Runs only after every check passes, with data already read on the main thread.
		new SimpleAsyncTask<Integer>(getContext(), 0L) {
			@Override
			protected Integer doInBackground(Void... params) {
				return SCCoreFacade.instance().registerNewUser(data);
			}

			@Override
			protected void onSuccess(Integer result) {
				// Codes from registerNewUser: 0 means registered, 1 shows
				// sc_msg_register_email_taken, any other value sc_msg_unknown_error.
				if (result == 0) {
					onRegisterSuccess();
				} else {
					Toast.makeText(getContext(), result == 1 ? R.string.sc_msg_register_email_taken : R.string.sc_msg_unknown_error,
							Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}

	/** The backend registered the user: logs in with the new account, then opens the main screen. */
	public void onRegisterSuccess() {
		// Reads the fields again rather than the registered data, so they must still hold the same
		// e-mail and password.
		SCRegistrationData data = getData();
		LoginManager.getInstance().loginAsync(getContext(), data.getEmail(), data.getPassword(), true, null,
				new SCLoginController.OpenMainOnLogin(this));
	}

	/** A list of the countries by name; the one picked goes to onCountrySelected. */
	protected void onChooseCountryClick() {
		final PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		// Region codes supported by libphonenumber, copied into a list so they can be sorted.
		final List<String> regions = new ArrayList<String>(util.getSupportedRegions());
		Collections.sort(regions, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Sorted by display name in the default locale; the names array is built in the
				// same order, so the dialog's index which points at the matching region.
				return getRegionName(a).compareTo(getRegionName(b));
			}
		});
		String[] names = new String[regions.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = getRegionName(regions.get(i));
		}
		new AlertDialog.Builder(getContext()).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The picked region's calling code becomes the SCCountry.
				onCountrySelected(new SCCountry(util.getCountryCodeForRegion(regions.get(which))));
			}
		}).show();
	}

	protected void onCountrySelected(SCCountry c) {
		country = c;
		setText(getViewHolder().getItemChooseCountry(), getCountryName(c));
	}

	private static String getCountryName(SCCountry c) {
		// Maps the stored calling code back to its main region, then to a localized name; a code
		// shared by several countries always yields that one region's name.
		return c == null ? null : getRegionName(PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(c.getCode()));
	}

	private static String getRegionName(String region) {
		// The language part is empty; only the region is named, in the default locale.
		return new Locale("", region).getDisplayCountry();
	}
}
