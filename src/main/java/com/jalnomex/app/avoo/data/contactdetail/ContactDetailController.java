/*
 * Shows one contact's detail screen with a custom call icon, a call-type bar bound to the view,
 * and actions for viewing the contact's picture, sending rich media and placing calls. onCreate
 * builds and subscribes the CallTypeController and registers this object on the core event bus,
 * and onDestroy undoes both. Call clicks either go to the base class or to DialManager on a
 * background thread, depending on the dial mode. Rich media picked in another activity comes back
 * through onActivityResult and finishes in onRichMediaSelectionFinished, which sends it in the
 * background.
 */
package com.jalnomex.app.avoo.data.contactdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.activities.resulthandlers.SCNewMessageRichMediaResultHandler;
import com.belmevia.sdk.pub.activities.resulthandlers.SCRichMediaResultHandler;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.facade.SCMediaFacade;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController;
import com.belmevia.sdk.pub.gui.contactdetail.controller.SCContactDetailController;
import com.belmevia.sdk.pub.gui.contactdetail.decorator.SCContactDetailDecorator;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.core.DialManager;
import com.jalnomex.app.avoo.core.DialogFactory;
import com.jalnomex.app.avoo.data.common.CallTypeController;
import com.jalnomex.app.avoo.data.common.DialMode;
import com.jalnomex.app.avoo.events.WebDialEvent;
import com.jalnomex.app.avoo.ui.activities.FullScreenImageActiviy;

public class ContactDetailController extends SCContactDetailController implements SCRichMediaResultHandler.OnFinishListener {
	/**
	 * Created in onCreate and replaced if onCreate runs again; unsubscribed in onDestroy.
	 */
	private CallTypeController _callTypeController;


	public ContactDetailController(View view, SCViewDescription viewDescription) {
		super(view, viewDescription);
		// Installed before any view binding so every call icon comes from the Decorator below.
		setContactDetailDecorator(new Decorator());
	}

	@Override
	public void onCreate(Activity activity, SCActivityResultDispatcher activityResultDispatcher) {
		super.onCreate(activity, activityResultDispatcher);
		// Releases the previous controller first, so a repeated onCreate does not leave an older
		// one still subscribed.
		if (_callTypeController != null) {
			_callTypeController.unsubscribe();
		}
		_callTypeController = new CallTypeController(
				activity
				, getView()
				, R.id.calltype_btn_credit
				, R.id.calltype_txt_credit
				, R.id.calltype_btn_type
				, R.id.calltype_txt_type
		);
		_callTypeController.subscribe();
		// Registers for event-bus delivery so onEvent(WebDialEvent) is called; it must stay paired
		// with the unsubscribe in onDestroy.
		SCCoreFacade.instance().subscribe(this);
	}
	@Override
	public synchronized void onDestroy() {
		// Requires onCreate to have run first, since _callTypeController is only assigned there.
		_callTypeController.unsubscribe();
		SCCoreFacade.instance().unsubscribe(this);
		super.onDestroy();
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Ln.d("avoo", "ContactDetailController.onActivityResult() - requestCode: %d, resultCode: %d", requestCode, resultCode);
		// Passes the contact's id and this listener, so a finished media pick comes back through
		// onRichMediaSelectionFinished.
		SCNewMessageRichMediaResultHandler.instance().onActivityResult(getContext(), getFragment(), requestCode, resultCode, data, getData().getId(), this);
	}



	@Override
	public void onPictureViewClick(View v) {
		// The file name is the contact id plus ".jpg", e.g. id "42" looks up "42.jpg" among
		// UserImage downloads.
		String image = SCMediaFacade.instance().getMediaPath(SCDownloadType.UserImage, getData().getId() + ".jpg");
		Ln.d("avoo", "ContactDetailController.onPictureViewClick() - image: %s", image);
		// A null path means there is no image, and the click does nothing.
		if (image != null) {
			Intent intent = new Intent (getContext(), FullScreenImageActiviy.class);
			intent.putExtra("avo_extra_image_path", image);
			getContext().startActivity(intent);
		}

	}

	//
	// SCRichMediaResultHandler.OnFinishListener
	//
	@Override
	public void onRichMediaSelectionFinished(final SCBaseRichMessageSendObject sendObject) {
		Ln.d("avoo", "ContactDetailController.onRichMediaSelectionFinished() - sendObject: %s", sendObject);
		// The send runs in doInBackground, off the UI thread, and the confirmation toast is shown
		// from onSuccess.
		new SimpleAsyncTask<Boolean>(getContext()) {
			@Override
			protected Boolean doInBackground(Void... params) {
				return SCCoreFacade.instance().sendObject(sendObject.userid, null , null, sendObject, false);
			}

			@Override
			protected void onSuccess(Boolean value) {
				Toast.makeText(ContactDetailController.this.getContext(), R.string.notification_sent_success, Toast.LENGTH_SHORT).show();
			}
		}.execute(new Void[0]);

	}
	@Override
	public void onNumberCallClicked(View view, SCPhoneNumberType numberType, final String number) {
		Ln.d("c2app", "DialpadController.onCall() - number: %s, DialManager: %s", number, DialManager.instance());
		// In Wifi mode the base class handles the call; in any other mode DialManager dials on a
		// new thread so the click handler returns at once.
		if(DialManager.instance().getDialMode() == DialMode.Wifi ){
			super.onNumberCallClicked(view, numberType, number);
		}else{
			(new Thread(){
				@Override
				public void run() {
					DialManager.instance().dialNumber(ContactDetailController.this.getContext(), number);
				}
			}).start();

		}

	}

	/**
	 * Runs on the main thread because it shows a dialog; it is delivered only while this object is
	 * subscribed between onCreate and onDestroy.
	 */
	@SCEventCallback(threadMode = SCThreadMode.MainThread)
	private void onEvent(WebDialEvent evt) {
		Ln.d("c2app", "DialpadController.onEvent() - evt: %s", evt);
		Dialog dlg = DialogFactory.createCallbackDialog(getContext(), evt.getCallbackNumber(), evt.getDestination());
		dlg.show();
	}

	/**
	 * Returns the same call icon whatever the contact's online status.
	 */
	private static class Decorator extends SCContactDetailDecorator {

		@Override
		protected int getCallIcon(IContactDetailController controller,
				SCOnlineStatus status) {
			return R.drawable.avo_ic_call;
		}

	}



}
