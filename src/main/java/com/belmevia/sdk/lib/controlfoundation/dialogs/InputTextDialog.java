/*
 * Single-field text entry dialog that checks the input on every keystroke and reports the outcome
 * to one DismissListener. The constructor inflates the layout and wires the views, listeners and
 * sized icons, so the widgets exist before the dialog is shown. onCreate then validates the
 * initial text. Each later text change reruns the optional Validator, enables the positive button
 * only for a valid result and shows an accept or invalid icon at the end of the field. Both
 * buttons notify the listener with the result and the current text before dismissing.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.inputvalidation.ValidationResult;
import com.belmevia.sdk.lib.inputvalidation.Validator;

public class InputTextDialog extends Dialog {

	protected final static int acceptIcon = R.drawable.ic_sc_navigation_accept_green;
	protected final static int invalidIcon = R.drawable.sc_std_validation_icon_invalid;


	private Button positiveButton;
	private Button negativeButton;
	private EditText inputEdit;
	private  Validator validator;
	/**
	 * When false, the positive button only notifies the listener, and the dialog stays open until
	 * it is dismissed elsewhere or closed with the negative button.
	 */
	private boolean dismissOnPositive = true;
	private Drawable acceptDrawable;
	private Drawable invalidDrawable;
	private ValidationResult validation = new ValidationResult(false);
	private DismissListener dismissListener = null;
	private final int inputType;

	
	
	public InputTextDialog(Context context, int type) {
		super(context);
		this.inputType = type;
		// A subclass overriding getTitle() is called here during construction, before its own
		// fields are initialized.
		setTitle(getTitle());
		setContentView(R.layout.sc_std_input_text_dialog);	 		
		initViews();
	}

	public InputTextDialog(Context context) {
		this(context, InputType.TYPE_CLASS_TEXT);				
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		validate(); // validate the default input value 
		
	}
	
	protected String getTitle() {
		return "Title";
	}

	private void initViews() {
		inputEdit = (EditText)findViewById(R.id.std_input_text_dialog_edittext);
		positiveButton = (Button)findViewById(R.id.std_input_text_dialog_button_positive);
		negativeButton = (Button)findViewById(R.id.std_input_text_dialog_button_negative);
		inputEdit.setInputType(inputType);
		loadIcons();
		setListeners();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(inputEdit, 0);
	}

	
	private void setListeners() {
		positiveButton.setOnClickListener(new PositiveClickListener());
		negativeButton.setOnClickListener(new CloseClickListener());
		inputEdit.addTextChangedListener(new InputTextWatcher());
	}
	
	private void loadIcons() {
		acceptDrawable = getContext().getResources().getDrawable(acceptIcon);
		invalidDrawable = getContext().getResources().getDrawable(invalidIcon);
		sizeIcon(acceptDrawable);
		sizeIcon(invalidDrawable);
	}

	// scales the icon to the line height of the input field
	private void sizeIcon(Drawable icon) {
		// setCompoundDrawables draws with the bounds set here, so both icons need them. Width
		// keeps the aspect ratio: a line height of 48 with an intrinsic height of 24 and width of
		// 32 gives sx 2 and bounds 64 wide by 48 high.
		final float size = inputEdit.getLineHeight();
		float sx = size / icon.getIntrinsicHeight();
		final int h = inputEdit.getLineHeight();
		final int w = Math.round(sx * icon.getIntrinsicWidth());
		icon.setBounds(0, 0, w, h);
	}
	
	/**
	 * Takes effect at the next validation, which runs in onCreate on first show and on every text
	 * change. Set later, it leaves the current enabled state and icon in place until the text is
	 * edited.
	 */
	public void setValidator(Validator validator) {
		this.validator = validator;
	}
	
	public String getText() {
		return inputEdit.getText().toString();
	}
	
	public EditText getEditText() {
		return inputEdit;
	}

	public void setDismissListener(DismissListener listener) {
		this.dismissListener = listener;
	}
	
	/**
	 * The current text is passed as the only extra argument, so listeners read args[0] as a
	 * String.
	 */
	private void notifyDismiss(DialogResult result) {
		if(null != this.dismissListener) {
			this.dismissListener.onDismiss(result, inputEdit.getText().toString());
		}
	}

	/**
	 * Recomputes the result and derives the positive button's enabled state from it. Without a
	 * validator, the button follows whatever ValidationResult.DEFAULT reports.
	 */
	private void validate() {
		validation = createValidationResult();
		positiveButton.setEnabled(validation.isValid());
		updateIcon();
	}

	
	private void updateIcon() {
		// Without a validator no icon is ever set. A result that is neither valid nor invalid
		// leaves the icon already shown in place.
		if (validator != null) {
			if(validation.isValid()) {
				inputEdit.setCompoundDrawables(null, null, acceptDrawable, null);
			}
			else if(validation.isInvalid()) {
				inputEdit.setCompoundDrawables(null, null, invalidDrawable, null);
			}
		}
	}
	
	
	public void selectAll() {
		inputEdit.setSelection(0, inputEdit.getText().length());
	}
	
	
	/**
	 * Subclasses may override this hook. validate() goes through it rather than calling the
	 * validator directly.
	 */
	protected ValidationResult createValidationResult() {
		return (validator != null)
				? validator.validate(getText())
						: ValidationResult.DEFAULT;
	}
	
	public void setDismissOnPositive(boolean value) {
		this.dismissOnPositive = value;
	}
	
	
	
	private class InputTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every edit, including programmatic setText calls, so the enabled state and
			// icon always follow the text.
			validate();
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	private class CloseClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The listener runs before dismiss(), while the dialog is still showing.
			notifyDismiss(DialogResult.Close);
			dismiss();			
		}
		
	}
	
	private class PositiveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			notifyDismiss(DialogResult.Positive);
			if(dismissOnPositive) dismiss();			
		}
		
	}


}
