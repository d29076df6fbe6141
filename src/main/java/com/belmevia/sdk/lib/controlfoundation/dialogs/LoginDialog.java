/*
 * Non-cancelable login dialog that collects an email, a password and a remember flag, and
 * validates both fields as they are typed. Views, validators and listeners are created in
 * onCreate, so the accessors and saveCredentials work only once the dialog has been shown. Submit
 * is enabled only when both the email and the password pass validation. Either button notifies
 * every still-reachable, weakly held DismissListener with the result, email, password and remember
 * state, then dismisses. saveCredentials separately persists or clears the stored login in
 * SdkPreferences.
 */
package com.belmevia.sdk.lib.controlfoundation.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.inputvalidation.EmailValidator;
import com.belmevia.sdk.lib.inputvalidation.PasswordValidator;
import com.belmevia.sdk.lib.inputvalidation.ValidationResult;
import com.belmevia.sdk.lib.inputvalidation.Validator;
import com.belmevia.sdk.lib.preferences.SdkPreferences;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class LoginDialog extends Dialog {

	protected final static int acceptIcon = R.drawable.ic_sc_navigation_accept_green;
	protected final static int invalidIcon = R.drawable.sc_std_validation_icon_invalid;


	private Button submitButton;
	private Button cancelButton;
	private EditText emailEdit;
	private EditText passwordEdit;	
	private CheckBox rememberCheck;
	private Validator emailValidator;
	private  Validator passwordValidator;
	private Drawable acceptDrawable;
	private Drawable invalidDrawable;
	/**
	 * Both start as not valid, so submit stays disabled until onCreate validates the fields'
	 * actual contents.
	 */
	private  ValidationResult emailResult = new ValidationResult(false);
	private  ValidationResult passwordResult = new ValidationResult(false);
	/**
	 * Listeners are held weakly, so a listener with no other strong reference can be collected and
	 * is then skipped. WeakReference compares by identity, so findListener, not the set, is what
	 * keeps out duplicates.
	 */
	private final Set<WeakReference<DismissListener>> listeners = new HashSet<WeakReference<DismissListener>>();
	private final int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(getTitle());
		setContentView(R.layout.sc_std_login_dialog);	 		
		// The back key cannot dismiss the dialog. It is left only through the cancel or submit
		// button, and both of these notify listeners.
		setCancelable(false);
		setTitle(R.string.sc_app_name);
		initViews();
		// Both validations run once so the initial icons and the submit state reflect any preset
		// text. Each one reads the other's latest result.
		validateEmail();
		validatePassword();
	}

	
	public LoginDialog(Context context, int type) {
		super(context);
		this.type = type;
	}
	
	public LoginDialog(Context context) {
		this(context, InputType.TYPE_CLASS_TEXT);				
	}
	
	protected String getTitle() {
		return getContext().getString(R.string.sc_login_title);
	}

	private void initViews() {
		emailEdit = (EditText)findViewById(R.id.sc_login_edit_email);
		passwordEdit = (EditText)findViewById(R.id.sc_login_edit_password);
		rememberCheck = (CheckBox)findViewById(R.id.sc_login_switch_remember_pass);
		submitButton = (Button)findViewById(R.id.sc_login_btn_submit);
		cancelButton = (Button)findViewById(R.id.sc_login_btn_cancel);
		emailValidator = new EmailValidator(getContext().getResources().getString(R.string.sc_hint_enter_email));
		passwordValidator = new PasswordValidator(getContext().getResources().getString(R.string.sc_hint_password_mismatch), 6);
		loadIcons();
		setListeners();
	}

	
	private void setListeners() {
		submitButton.setOnClickListener(new PositiveClickListener());
		cancelButton.setOnClickListener(new CloseClickListener());
		emailEdit.addTextChangedListener(new EmailWatcher());
		passwordEdit.addTextChangedListener(new PasswordWatcher());
		
	}
	
	private void loadIcons() {
		acceptDrawable = getContext().getResources().getDrawable(acceptIcon);
		invalidDrawable = getContext().getResources().getDrawable(invalidIcon);
		sizeIcon(acceptDrawable);
		sizeIcon(invalidDrawable);
	}
	
	// scales the icon to the line height of the email field
	private void sizeIcon(Drawable icon) {
		// Sized from the email field only; the same drawables are also used on the password field.
		final float size = emailEdit.getLineHeight();
		float sx = size / icon.getIntrinsicHeight();
		final int h = emailEdit.getLineHeight();
		final int w = Math.round(sx * icon.getIntrinsicWidth());
		icon.setBounds(0, 0, w, h);
	}
	
	public String getEmail() {
		return emailEdit.getText().toString();
	}
	
	public String getPassword() {
		return passwordEdit.getText().toString();
	}
	
	/**
	 * Returns false without adding anything when the same listener object is already registered.
	 * The comparison is by reference, not by equals().
	 */
	public boolean addListener(DismissListener listener) {
		boolean result = false;
		
		if(null == findListener(listener)) {
			listeners.add(new WeakReference<DismissListener>(listener));
			result = true;
		}
		return result;
	}
	
	
	/**
	 * Returns the removed reference, or null when the listener was not registered.
	 */
	public WeakReference<DismissListener> removeListener(DismissListener listener) {
		WeakReference<DismissListener> result = findListener(listener);
		
		if(null != result) {
			listeners.remove(result);
		}
		return result;
	}
	
	/**
	 * A linear scan that matches referents by identity. A reference whose referent was collected
	 * matches only a null argument.
	 */
	private WeakReference<DismissListener> findListener(DismissListener listener) {
		WeakReference<DismissListener> result = null;
		for(WeakReference<DismissListener> ref : listeners) {
			if(ref.get() == listener) {
				result = ref;
				break;
			}
		}
		return result;
	}
	
	
	
	
	/**
	 * Each listener receives email, password and the remember flag as args[0], args[1] and
	 * args[2]. A collected referent is skipped but stays in the set.
	 */
	private void notifyListeners(DialogResult result) {
		for(WeakReference<DismissListener> listener : listeners) {
			if(null != listener.get()) {
				listener.get().onDismiss(result, emailEdit.getText().toString(), passwordEdit.getText().toString(), rememberCheck.isChecked());
			}
		}
	}

	private void validateEmail() {
		emailResult = emailValidator.validate(emailEdit.getText().toString());
		// The password's last stored result is used here, so that field is not validated again.
		submitButton.setEnabled(emailResult.isValid() && passwordResult.isValid());
		updateEmailIcon();		
	}
	
	private void validatePassword() {
		passwordResult = passwordValidator.validate(passwordEdit.getText().toString());
		submitButton.setEnabled(emailResult.isValid() && passwordResult.isValid());
		updateEmailIcon();
		updatePasswordIcon();
	}
	
	/**
	 * A result that is neither valid nor invalid leaves the current icon unchanged.
	 */
	private void updateEmailIcon() {
		if (emailValidator != null) {
			if(emailResult.isValid()) {
				emailEdit.setCompoundDrawables(null, null, acceptDrawable, null);
			}
			else if(emailResult.isInvalid()) {
				emailEdit.setCompoundDrawables(null, null, invalidDrawable, null);
			}
		}		
	}
	
	private void updatePasswordIcon() {
		if (passwordValidator != null) {
			if(passwordResult.isValid()) {
				passwordEdit.setCompoundDrawables(null, null, acceptDrawable, null);
			}
			else if(passwordResult.isInvalid()) {
				passwordEdit.setCompoundDrawables(null, null, invalidDrawable, null);
			}
		}		
	}

	/**
	 * Email and password are written first. When remember is unchecked, clearCredentials removes
	 * the password and the remember entries again and keeps only the email, so
	 * ServiceManager.hasSavedCredentials then reports false. Any exception also clears them.
	 */
	public void saveCredentials() {
		try {
			SdkPreferences.instance().putString("sc_login_email", getEmail());
			SdkPreferences.instance().putString("sc_login_password", getPassword());
			if(rememberCheck.isChecked()) {
				SdkPreferences.instance().putBoolean("sc_login_remember", true);
				SdkPreferences.instance().putBoolean(getContext().getResources().getString(R.string.PrefLoginOnStartp), true);
			}
			else {
				clearCredentials();
			}
		}
		catch(Exception ex) {
			clearCredentials();
			ex.printStackTrace();
		}
	}
	
	/**
	 * Removes the password, the remember flag and the preference keyed by
	 * R.string.PrefLoginOnStartp; the stored email is kept.
	 */
	private void clearCredentials() {
		SdkPreferences.instance().remove("sc_login_password");
		SdkPreferences.instance().remove("sc_login_remember");
		SdkPreferences.instance().remove(getContext().getResources().getString(R.string.PrefLoginOnStartp));
	}
	
	
	@Override
	public void dismiss() {
		super.dismiss();
	}


	private class CloseClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Close and submit both notify before dismissing, so listeners see the field values
			// while the dialog is still showing.
			notifyListeners(DialogResult.Close);
			dismiss();			
		}
		
	}
	
	private class PositiveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			notifyListeners(DialogResult.Positive);
			dismiss();			
		}
		
	}


	private class EmailWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			validateEmail();			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	private class PasswordWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs from onTextChanged on every edit, keeping submit and both icons in step with
			// the text.
			validatePassword();			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}


}
