/*
 * Dialog with a text field and positive and negative buttons. Subclasses supply the title through
 * createTitle and react to the buttons through onPositiveClicked and onNegativeClicked, whose
 * defaults just dismiss. The constructor sets the title, inflates the layout, looks up the
 * children, applies the input type, wires the listeners and asks for the soft keyboard. The
 * entered text is read back through getInputText.
 */
package com.jalnomex.app.avoo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalnomex.app.avoo.R;

public class InputTextDialog extends Dialog {
	private final int _inputType;
	private EditText _editInput;
	private Button _buttonPositive;
	private Button _buttonNegative;


	public InputTextDialog(Context context) {
		this(context, InputType.TYPE_CLASS_TEXT);
	}

	/**
	 * createTitle runs inside this constructor, before any subclass fields are set, so overrides
	 * may only use what the Dialog already holds, such as getContext().
	 */
	public InputTextDialog(Context context, int inputType) {
		super(context);
		_inputType = inputType;
		setTitle(createTitle());
		// The layout must be set before initChildren, since its findViewById lookups need these
		// views to exist.
		setContentView(R.layout.sc_std_input_text_dialog);
		initChildren();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	protected String createTitle() {
		return "Title";
	}

	private void initChildren() {
		_editInput     = (EditText)findViewById(R.id.std_input_text_dialog_edittext);
		_buttonPositive = (Button)findViewById(R.id.std_input_text_dialog_button_positive);
		_buttonNegative = (Button)findViewById(R.id.std_input_text_dialog_button_negative);

		// Must run after the field lookup above; the constructor's input type, for example
		// InputType.TYPE_CLASS_TEXT by default, decides which keyboard appears.
		_editInput.setInputType(_inputType);
		initActionListeners();

		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(_editInput, 0);
	}

	private void initActionListeners(){
		_buttonPositive.setOnClickListener(new OnPositiveButtonClickListener());
		_buttonNegative.setOnClickListener(new OnNegativeButtonClickListener());
		_editInput.addTextChangedListener(new OnEditInputChangeListener());
	}

	/**
	 * Hook for subclasses, called by the positive button's listener; the default only closes the
	 * dialog.
	 */
	protected void onPositiveClicked(){
		dismiss();
	}

	protected void onNegativeClicked(){
		dismiss();
	}

	public String getInputText(){
		return _editInput.getText().toString();
	}

	public EditText getInput(){
		return _editInput;
	}

	/**
	 * Selects from 0 to the current length, which covers the whole text; on empty text both ends
	 * are 0.
	 */
	public void selectAll(){
		_editInput.setSelection(0, _editInput.getText().length());
	}

	protected EditText getEditInput() {
		return _editInput;
	}

	protected void setEditInput(EditText editInput) {
		this._editInput = editInput;
	}

	protected Button getButtonPositive() {
		return _buttonPositive;
	}

	protected void setButtonPositive(Button buttonPositive) {
		this._buttonPositive = buttonPositive;
	}

	protected Button getButtonNegative() {
		return _buttonNegative;
	}

	protected void setButtonNegative(Button buttonNegative) {
		this._buttonNegative = buttonNegative;
	}

	private class OnPositiveButtonClickListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			onPositiveClicked();
		}
	}

	private class OnNegativeButtonClickListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			onNegativeClicked();
		}
	}

	/**
	 * All three callbacks are empty, so typing triggers nothing here.
	 */
	private class OnEditInputChangeListener implements TextWatcher {


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}
