/*
 * Drives the dial pad screen. onBindViewHolder creates the PhoneNumberInputHandler over the number
 * field. It then wires every button in the digit container to type its own label, the delete
 * button to remove a character, and the call button to onButtonCallClicked. Browsing opens a
 * number-picking popup with this controller as listener, and the NumberPicked event that comes
 * back replaces the number. phoneNumberInputHandler stays null until the view holder is bound, so
 * the handlers depend on binding having happened first.
 */
package com.belmevia.sdk.pub.gui.dialpad.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCControllerEventType;
import com.belmevia.sdk.pub.gui.core.events.SCNumberPickedEvent;
import com.belmevia.sdk.pub.gui.picknumber.controller.PickNumberFactory;

/**
 * The dial pad: each digit button types its text into the number, delete takes one back, browse picks a
 * friend, and the call button calls the number (onCall).
 */
public class SCDialpadController extends SCBaseController<SCDialpadViewHolder> implements IDialpadController, IControllerRequestListener {
	private PhoneNumberInputHandler phoneNumberInputHandler;

	public SCDialpadController(View view, SCViewDescription viewDescription) {
		super(view, viewDescription);
	}

	@Override
	protected SCDialpadViewHolder onCreateViewHolder(View view, SCViewDescription viewDescription) {
		return new SCDialpadViewHolder(view, viewDescription);
	}

	@Override
	protected void onBindViewHolder(SCDialpadViewHolder viewHolder) {
		phoneNumberInputHandler = new PhoneNumberInputHandler(viewHolder.getItemEditNumber(), viewHolder.getItemButtonBrowse(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pickNumber();
					}
				});
		// The browse button starts hidden, and this class never shows it again; callers can offer
		// it through getPhoneNumberInputHandler().setShowBrowseButton(true).
		phoneNumberInputHandler.setShowBrowseButton(false);
		bindDigitButtons(viewHolder.getItemContainerDigits());
		bindClickListener(viewHolder.getItemButtonDelete(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNumberInputHandler.delete();
			}
		});
		bindClickListener(viewHolder.getItemButtonCall(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonCallClicked(v);
			}
		});
	}

	/** Every button in the container, at any depth, types its own text. */
	private void bindDigitButtons(ViewGroup container) {
		// A layout without a digit container simply gets no digit buttons.
		if (container == null) return;
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child instanceof Button) {
				bindClickListener(child, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Types the button's own label, so a key showing "5" or "*" enters that
						// text; the layout decides what each key types.
						phoneNumberInputHandler.type(((Button) v).getText());
					}
				});
			} else if (child instanceof ViewGroup) {
				// Descends into nested groups, such as rows of keys, so buttons at any depth are
				// bound.
				bindDigitButtons((ViewGroup) child);
			}
		}
	}

	public PhoneNumberInputHandler getPhoneNumberInputHandler() {
		return phoneNumberInputHandler;
	}

	public void onButtonCallClicked(View v) {
		String number = phoneNumberInputHandler.getNumber();
		// Nothing happens when the trimmed number is empty, or when handleMustBeOnline() returns
		// true.
		if (number.isEmpty() || handleMustBeOnline()) return;
		onCall(number);
	}

	/** Opens the call bar and calls the number (or the user or group picked) off the UI thread. */
	protected void onCall(final String number) {
		// The call bar opens first, on the UI thread. The facade call then runs on a new thread so
		// it does not block the UI, and isFriendGroup decides whether the number is called as a
		// group.
		C2CallSdk.startControl().openCallbar(getContext(), null, number, R.layout.sc_callbar, StartType.Activity);
		new Thread() {
			@Override
			public void run() {
				SCCoreFacade.instance().call(number, null, false, SCCoreFacade.instance().isFriendGroup(number));
			}
		}.start();
	}

	@Override
	public void pickNumber() {
		// The popup is anchored to the number field at the given size; the picked id arrives later
		// as a NumberPicked event in onControllerEvent.
		new PickNumberFactory(null, this).createPopup(getContext(), R.layout.sc_picknumber, getViewHolder().getItemEditNumber(), 800, 400);
	}

	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		if (event.getEventType() == SCControllerEventType.NumberPicked) {
			// The picked id replaces the whole number and the cursor moves to its end; all other
			// event types are ignored.
			phoneNumberInputHandler.setNumber(((SCNumberPickedEvent) event).getId());
		}
	}
}
