/*
 * Logs the user in through ServiceManager, either blocking in login or in the background via
 * LoginAsyncTask; both paths first invalidate the current session. A status of 0 means success. On
 * success the optional registration picture is moved into the profile folder and uploaded, and the
 * login credentials are saved to SdkPreferences. The synchronous path returns the status, with -2
 * for no active network. The asynchronous path reports to a LoginResultListener and shows toasts
 * instead.
 */
package com.belmevia.sdk.lib.c2callclient.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.core.ServiceManager;
import com.belmevia.sdk.lib.data.core.DataProviders;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.lib.util.extra.ConnectivityUtil;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.lib.util.extra.ToastUtil;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.gui.login.controller.UploadUserPictureListener;
import com.belmevia.sdk.pub.richmessage.SCRichMessagingManager;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;

import java.io.File;

public class LoginManager {

	public interface LoginResultListener {
		void onResult(int result);
	}

	// ==========================================================================
	// Static
	// ==========================================================================
	private static LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	// ==========================================================================
	// Constructors
	// ==========================================================================
	protected LoginManager() {
	}

	// ==========================================================================
	// Public
	// ==========================================================================
	

	/**
	 * Performs a synchronous login with given data.
	 */
	public int login(Context context, String user, String password, boolean remember,
			String pictureFile) {
		if(context == null)
			throw new IllegalArgumentException();
		
		// Runs before the network check, so the session is invalidated even when the call then
		// fails for lack of network.
		C2CallSessionHandler.instance().invalidateSession();

		int result;
		if (ConnectivityUtil.getActiveNetwork(context) == null) {
			result= -2;
		} else {
			Ln.d("fc_tmp", "LoginMangaer.login() - user: %s", user);
			
			result = ServiceManager.getInstance().login(context, user, password);
			Ln.d("fc_tmp", "LoginMangaer.login() - response: %d", result);
			// The picture is uploaded before credentials are saved. Its failures are swallowed
			// inside uploadRegistrationPicture, so they never change the returned status.
			if (result == 0 && !StringUtil.isNullOrEmpty(pictureFile)) {
				this.uploadRegistrationPicture(pictureFile);
			}
			if (result == 0)
				this.saveLoginCredentials(context, user, password, remember);
		}

		return result;

	}
	
	/**
	 * Performs an asynchronous login with given data.
	 */
	public void loginAsync(Context context, String user, String password, boolean remember,
			String pictureFile, LoginResultListener listener) {
		if(context == null)
			throw new IllegalArgumentException();
		
		C2CallSessionHandler.instance().invalidateSession();
		
		// Without a network only a toast is shown and the listener is not called, so callers get
		// no result for this case.
		if(ConnectivityUtil.getActiveNetwork(context) == null){
			ToastUtil.show(context, R.string.sc_msg_network_unavailable, Toast.LENGTH_LONG, Gravity.CENTER);
		}else{
			SimpleAsyncTask task = new LoginAsyncTask(context, user, password, remember, pictureFile, listener);
			task.execute(new Void[]{});
		}
	}

	// ==========================================================================
	// Private
	// ==========================================================================
	
	private void uploadRegistrationPicture(String tmpFile){
		try{
			// move the temporary picture to the profile folder of the user
			String pictureFile = MediaUtil.movePictureToProfileFolder(tmpFile);
			
			if(pictureFile == null){
				Ln.w("fc_error","* * * Warning: uploadPictureFromRegistration() - Unable to move temporary picture file to destination. File: %s", tmpFile);
			}else{
				File file = new File(pictureFile);
				// Reads the id of the profile already stored in DataProviders. Any exception here
				// is caught below, so a failed upload never affects the login result.
				String id = DataProviders.getProfile().get().getId();
				Ln.d("fc_tmp", "uploadPictureFromRegistration() - id: %s, path: %s", id, MediaUtil.getProfileMediaFile(id, id + ".png").getAbsolutePath());
				SCRichMessagingManager.instance().sendUserPicture(id, file.getName(), file.getAbsolutePath(), AwsBucket.UserImage, new UploadUserPictureListener());
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The password is stored only when remember is true; otherwise null is written. Remember also
	 * sets the login-on-startup preference. Exceptions are printed and swallowed.
	 */
	private void saveLoginCredentials(Context context, String user, String password, boolean remember){
		try {
			SdkPreferences.getInstance().putString("sc_login_email", user);
			SdkPreferences.getInstance().putString("sc_login_password", remember ? password : null);
			SdkPreferences.getInstance().putBoolean("sc_login_remember", remember);
			SdkPreferences.getInstance().putBoolean(context.getString(R.string.PrefLoginOnStartp), remember);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	// ==========================================================================
	// Inner Classes
	// ==========================================================================
	protected class LoginAsyncTask extends SimpleAsyncTask {
		private Context context;
		private String email;
		private String password;
		private String pictureFile;
		/**
		 * Raw ServiceManager status, written by performLogin and read by onShowFailure to pick the
		 * message and report to the listener.
		 */
		private int loginStatus;
		private boolean remember;
		private LoginResultListener listener;
		
		protected LoginAsyncTask(Context pContext, String pEmail, String pPassword, boolean remember,
				String pPictureFile, LoginResultListener listener) {
			super(pContext);
			this.context = pContext;
			this.email = pEmail;
			this.password = pPassword;
			this.pictureFile = pPictureFile;
			this.remember = remember;
			this.listener = listener;
		}

		/**
		 * Background body of the task: returns true only for status 0 and keeps the raw status in
		 * loginStatus. The picture is uploaded here, but credentials are saved later in
		 * onLoginSucceeded.
		 */
		protected Boolean performLogin(Void... params) {
			Ln.d("fc_tmp", "LoginMangaer.loginAsyncTask() - user: %s", this.email);

			// perform login
			loginStatus = ServiceManager.getInstance().login(context, email, password);
			Ln.d("fc_tmp", "LoginMangaer.loginAsyncTask() - response: %d", loginStatus);
			boolean result = (loginStatus == 0); 

			// Store profile image if available
			if (result && !StringUtil.isNullOrEmpty(pictureFile)) {
				uploadRegistrationPicture(pictureFile);
			}
			return result;

		}

		@Override
		protected void onSuccess(Object pResult) {
			Boolean loginStatus = (Boolean) pResult;
			this.onLoginSucceeded(loginStatus);
		}

		/**
		 * Saves credentials and reports 0 to the listener. The Boolean argument is not consulted.
		 */
		protected void onLoginSucceeded(Boolean pLoginStatus) {
			
			// Save login credentials
			saveLoginCredentials(context, email, password, remember);
			if(listener != null){
				listener.onResult(0);
			}
		}

		@Override
		protected void onShowFailure() {
			// Status 2 maps to the invalid-data message; 1 and any other value, such as -1, map to
			// the generic failure message. The listener gets the raw status before the toast is
			// shown.
			int messageResId;
			switch (loginStatus) {
			case 1:
				messageResId = R.string.sc_msg_login_failed;
				break;
			case 2:
				messageResId = R.string.sc_msg_login_invalid_data;
				break;
			default:
				messageResId = R.string.sc_msg_login_failed;
				break;
			}
			String sMsg = context.getString(messageResId);
			
			if(listener != null){
				listener.onResult(loginStatus);
			}
			
			ToastUtil.show(context, sMsg, Toast.LENGTH_LONG, Gravity.CENTER);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return this.performLogin((Void[]) params);
		}
	}

}
