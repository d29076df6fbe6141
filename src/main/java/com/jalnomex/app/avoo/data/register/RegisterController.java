/*
 * Extends the SDK registration screen so that, after a successful registration, it logs in with
 * the entered email and password and then adds a cropped user picture and an E.164 phone number to
 * the profile before saving it. The picture path is set by the inner crop handler, which writes a
 * JPEG from the activity result and shows it in the picture view. Profile enrichment runs on a
 * background task that starts the image upload and then waits on a lock. Upload events, delivered
 * on the main thread to onEvent, release that lock. The controller is subscribed to the event bus
 * in onCreate so those events can arrive.
 */
package com.jalnomex.app.avoo.data.register;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.activities.resulthandlers.SCUserImageResultHandler;
import com.belmevia.sdk.pub.common.SCCredentials;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCUploadEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.facade.SCMediaFacade;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.register.controller.IRegisterViewHolder;
import com.belmevia.sdk.pub.gui.register.controller.SCRegisterController;
import com.belmevia.sdk.pub.richmessage.SCRichMessagingManager;
import com.belmevia.sdk.pub.util.SCCountry;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.pub.util.SimpleLock;
import com.soundcloud.android.crop.Crop;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.events.RegisterSuccessEvent;
import com.jalnomex.app.avoo.ui.dialog.DialogBuilderRegisterPhoto;
import com.jalnomex.app.avoo.util.DeviceUtil;
import com.jalnomex.app.avoo.util.MediaUtil;
import com.jalnomex.app.avoo.util.ServiceUtil;
import com.jalnomex.app.avoo.util.Str;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class RegisterController extends SCRegisterController
{
	//======================================================
	// Fields
	//------------------------------------------------------

	private EditText			_editNumber;
	private ImageView			_picture;
	/**
	 * Country chosen in the picker, first set during view binding through initCountry; its code
	 * gives the region for the E.164 conversion, so it must be set before registration succeeds.
	 */
	private SCCountry 			_country;
	/**
	 * Path of the JPEG written by the crop handler; while it is empty no picture upload is
	 * attempted.
	 */
	private String 				_userImageFile		;
	// Held true while the user image upload is running
	private SimpleLock			_imageUploadLock	= new SimpleLock(false);
	// Set when the full image's upload has finished
	private volatile boolean	_imageUploaded;


	//======================================================
	// Setup/Teardown
	//------------------------------------------------------
	public RegisterController(View rootView, SCViewDescription vd) {
		super(rootView, vd);
	}


	//======================================================
	@Override
	public void onCreate(Activity activity, SCActivityResultDispatcher dispatcher) {
		super.onCreate(activity, dispatcher);

		// Registers onEvent with the event bus, which onDestroy undoes; only onEvent releases the
		// upload wait in addUserPictureToProfile.
		SCCoreFacade.instance().subscribe(this);
	}

	@Override
	public synchronized void onDestroy() {
		SCCoreFacade.instance().unsubscribe(this);

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Ln.d("avoo", "RegisterController.onActivityResult() - requestCode: %d, resultCode: %d", requestCode, resultCode);

		super.onActivityResult(requestCode, resultCode, data);

		// The base class handles the result first; then a fresh crop handler is built for each
		// result and given the current profile's user id.
		final String uid 	= SCProfileHandler.instance().getProfileUserId();

		UserImageResultHandler resultHandler = new UserImageResultHandler();

		resultHandler.onActivityResult(getContext(), getFragment(), requestCode, resultCode, data, uid);
	}

	//======================================================
	// SCRegisterController
	//------------------------------------------------------
	@Override
	public void onRegisterSuccess() {

		// Login and profile enrichment block on network calls and the upload wait, so they run off
		// the main thread; the task's result is the login error code, 0 meaning success.
		new SimpleAsyncTask<Integer>(getContext(), 0L){
			@Override
			protected Integer doInBackground(Void... param) {
				SCCredentials credentials = new SCCredentials(getData().getEmail(), getData().getPassword());
				final int err = ServiceUtil.login(credentials);

				// Profile extras are added only after a successful login; on failure the error
				// code is returned unchanged.
				if (err == 0)
					handleExtraProfileData();

				return err;
			}

			@Override
			protected void onSuccess(Integer result) {
				switch(result){
					case 0:
						Ln.d("avoo", "RegisterController.onButtonLoginClick() - login success");
						Toast.makeText(getContext(), "Login success", Toast.LENGTH_SHORT).show();
						// Only a successful login announces the registration, carrying the
						// registration data; a non-zero code is only logged.
						SCCoreFacade.instance().postEvent(new RegisterSuccessEvent(getData()), false);
						break;
					default:
						Ln.d("avoo", "RegisterController.onButtonLoginClick() - login failed: %d", result);
						break;
				}
			}
		}.execute();
	}


	//======================================================
	private void handleExtraProfileData(){
		// The picture step blocks until an upload event ends the wait, so the phone number and the
		// save happen only after it; a single updateProfile call stores both changes.
		SCProfile profile = SCProfileHandler.instance().getProfile();
		addUserPictureToProfile(profile);
        addPhonenumberToProfile(profile);
        saveProfile(profile);
	}

	//------------------------------------------------------
	private String addPhonenumberToProfile(SCProfile profile) {
		final String phoneNumber 	= _editNumber.getText().toString();
		Ln.d("avoo", "RegisterController.addPhonenumberToProfile() - number: %s", phoneNumber);
		String e164      			= null;

		if (Str.isEmpty(phoneNumber) == false) {
			// The country code is passed as a decimal string. If the conversion gives an empty
			// result the profile keeps its old number; the return value is null when the field was
			// empty.
			e164 = SCCoreFacade.instance().convertToE164(phoneNumber, "" + _country.getCode());
			Ln.d("avoo", "RegisterController.addPhonenumberToProfile() - e164: %s", e164);
			if (Str.isEmpty(e164) == false) {
				profile.setOwnNumber(e164);
			}
		}
		
		return e164;
	}

	//------------------------------------------------------
	private String addUserPictureToProfile(SCProfile profile) {
		Ln.d("avoo", "RegisterFragment.addUserPictureToProfile() - profile: %s", profile);
		String			prefixedFile 	= null;
		final String 	uid 			= profile.getId();

		try {
			if (Str.isEmpty(_userImageFile)) return null;

			// Example: for uid 42 the file is uploaded as 42.jpg, while the profile stores the
			// type prefix followed by 42.jpg, the same form that onEvent matches upload keys
			// against.
			prefixedFile 			= SCRichMessageType.UserImage.getPrefix() + uid + ".jpg";
			final String targetFile = uid + ".jpg";
			// The flag is cleared and the lock raised before the upload starts, so a quickly
			// arriving event cannot release the wait before it is armed, and no success left from
			// an earlier upload is read.
			_imageUploaded = false;
			_imageUploadLock.setValue(true);

			SCRichMessagingManager.instance().uploadUserImage(targetFile, _userImageFile, true, true);

			Ln.d("avoo", "RegisterFragment.addUserPictureToProfile() - wait for finish()...");
			_imageUploadLock.waitUntilFalse(0L);

			Ln.d("avoo", "RegisterFragment.addUserPictureToProfile() - wait for finish()... - done");

			// An upload that did not finish leaves the large image unset.
			if (!_imageUploaded) return null;

			profile.setLargeImage(prefixedFile);

		}
		catch(Exception e) {
			// Any failure yields null and leaves the profile's large image unchanged.
			e.printStackTrace();
			prefixedFile = null;
		}

		return prefixedFile;

	}

	//------------------------------------------------------
	private void saveProfile(SCProfile profile) {
		Ln.d("avoo", "RegisterController.saveUserImage() - profile: %s", profile.getId());
		try {
			// A failed save is only logged; the registration success event is still posted,
			// because onRegisterSuccess looks only at the login code.
			final boolean success = SCCoreFacade.instance().updateProfile(profile);
			Ln.d("avoo", "RegisterController.saveUserImage() - done. success: %b", success);
		}
		catch(Exception e) {
			e.printStackTrace();;
		}
	}

	//======================================================
	// SCRegisterController
	//------------------------------------------------------
	@Override
	protected void onBindViewHolder(IRegisterViewHolder viewHolder) {
		super.onBindViewHolder(viewHolder);

		// Both views exist only after binding, so addPhonenumberToProfile and the crop handler
		// depend on this having run.
		_editNumber 	= (EditText)	getView().findViewById(R.id.sc_register_phonenumber);
		_picture 		= (ImageView)	getView().findViewById(R.id.sc_register_picture);
		_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPictureClicked();
			}
		});

		// Selecting the default country goes through onCountrySelected, so _country and the flag
		// are set even if the user never opens the picker.
		initCountry();
		initPhoneNumber();

	}
	//------------------------------------------------------
	private void initPhoneNumber() {
		// A number read from the device pre-fills the field; when none is available the field is
		// left as it was.
		String phoneNumber = DeviceUtil.getPhoneNumber(getContext());
		if (Str.isEmpty(phoneNumber) == false) {
			_editNumber.setText(phoneNumber);
		}
	}
	//------------------------------------------------------
	private void onPictureClicked() {
		// The temporary image name given to the dialog is the same name the crop handler later
		// writes to.
		SCChoiceDialog dlg = onCreatePictureDialog(MediaUtil.TMP_IMAGE);
		if (dlg != null) {
			dlg.show();
		}
	}

	//------------------------------------------------------
	protected SCChoiceDialog onCreatePictureDialog(final String tmpFile){
		// Subclasses may override this to supply another dialog; returning null makes a picture
		// click do nothing.
		return DialogBuilderRegisterPhoto.build(getFragment(), tmpFile);
	}

	//------------------------------------------------------
	private void initCountry() {
		final SCCountry def = SCCoreFacade.instance().getDefaultCountry(getContext());
		onCountrySelected(def);
	}


	//------------------------------------------------------
	@Override
	protected void onCountrySelected(SCCountry c) {
		super.onCountrySelected(c);
		_country = c;
		// Beyond the base behaviour, the choice is kept for the later E.164 conversion and its
		// flag is drawn left of the country chooser.
		SCMediaFacade.instance().addFlagLeftOfView(getViewHolder().getItemChooseCountry(), c, 0);
	}

	//======================================================
	// Event
	//------------------------------------------------------
	@SCEventCallback(threadMode = SCThreadMode.MainThread)
	protected void onEvent(SCUploadEvent evt){
		Ln.d("fc_tmp", "RegisterFragment.onTransferEvent(SCUploadEvent) - evt: %s", evt);

		// Runs on the main thread and releases the background wait in addUserPictureToProfile.
		// Example: for uid 42, a key starting with the prefix plus 42 is the full image, and one
		// starting with the prefix plus thumb-42 is the thumbnail; other keys are ignored.
		final SCProfile profile = SCProfileHandler.instance().getProfile();

		String prefix				= SCRichMessageType.UserImage.getPrefix();
		String key 					= evt.getKey();
		String uid					= profile.getId();
		boolean isProfileImageEvent = key.startsWith(prefix + uid);
		boolean isProfileThumbEvent = key.startsWith(prefix + "thumb-" + uid);

		Ln.d("fc_tmp", "RegisterFragment.onTransferEvent() - isProfileImage: %b, isProfileThumb: %b", isProfileImageEvent, isProfileThumbEvent);

		if (isProfileImageEvent || isProfileThumbEvent) {
			switch (evt.getState()) {
				// An upload under way keeps the wait.
				case Started:
				case Pending:
					break;
				case Stopped:
					// A stopped upload ends the wait without marking success, so no large image is
					// set.
					_imageUploadLock.setValue(false);
					break;
				// Only the full image's Finished state releases the wait with the image uploaded. A
				// finished thumbnail is ignored.
				case Finished:
					if (isProfileImageEvent) {
						_imageUploaded = true;
						_imageUploadLock.setValue(false);
					}
					break;
				case Error:
					// An error also ends the wait without success and tells the user with a
					// centred toast.
					_imageUploadLock.setValue(false);
					Toast t = Toast.makeText(getContext(), R.string.sc_msg_unknown_error, Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
					break;
			}
		}
	}



	private class UserImageResultHandler extends SCUserImageResultHandler{
		private UserImageResultHandler(){
			// Fixes the crop parameters for every result this handler processes; a new handler is
			// made for each activity result.
			setCropParams(320, 320, 1, 1);
		}

		@Override
		protected void handleCropPhoto(Activity activity, Fragment fragment, Intent data, String uid) {
			try {
				Ln.d("avoo", "UserImageResultHandler.handleCropPhoto()");

				// Decodes the cropped image, re-encodes it as JPEG at quality 90 into the
				// temporary media file and shows it in the picture view; that path becomes the
				// source of the next profile picture upload.
				final Uri uri 			= Crop.getOutput(data);
				Bitmap bmpPhoto 		= MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);

				_userImageFile = SCMediaFacade.instance().getMediaPath(SCDownloadType.Image, MediaUtil.TMP_IMAGE);

				File tmpFile 			= new File(_userImageFile);
				Ln.d("avoo", "UserImageResultHandler.handleCropPhoto() - tmpFile: %s", tmpFile);
				BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile));
				bmpPhoto.compress(Bitmap.CompressFormat.JPEG, 90, os);
				os.close();

				_picture.setImageBitmap(bmpPhoto);

				Ln.d("avoo", "UserImageResultHandler.handleCropPhoto() - done.");

			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleCrop(Activity activity, Fragment fragment, Intent intent, String uid) {
			// Both crop paths of the base handler end in the same photo handling.
			handleCropPhoto(activity, fragment, intent, uid);
		}
	}//UserImageResultHandler



	public void showProgressDialogFromBackground(final boolean show){
		// Posts to the controller's handler so that a background thread can show or hide the base
		// progress dialog on the handler's thread.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				RegisterController.super.showProgressDialog(show);
			}
		});
	}
}
