/*
 * Wraps AsyncTask with an optional, delayed progress dialog and result toasts. onPreExecute
 * schedules the dialog through a main-looper handler. onPostExecute and onCancelled both go
 * through hideProgress, which sets done and drops the pending post, so a task that ends before the
 * delay never shows the dialog. The lifecycle methods are final, so subclasses extend it only
 * through the hooks.
 */
package com.belmevia.sdk.pub.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * An AsyncTask that shows a progress dialog while it runs and reports the result on the UI
 * thread. The subclass writes doInBackground(Void...).
 * <p>
 * delay: -1 shows no progress dialog, 0 shows it at once, more shows it after that many ms.
 * A result of Boolean.FALSE counts as failure: onFailure(), onShowFailure() (a toast of the
 * failure message, if any). Any other result, null too, goes to onSuccess(T) and the success
 * message is toasted, if any. onFinished() comes last either way.
 */
public abstract class SimpleAsyncTask<T> extends AsyncTask<Void, Void, T> {
	/**
	 * With the default constructor, a task that finishes within half a second shows no dialog.
	 */
	private static final long DEFAULT_DELAY = 500L;

	private final Context context;
	private final long delay;
	private final String successMessage;
	private final String failureMessage;
	/**
	 * Bound to the main looper, so the delayed showProgress runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog progressDialog;
	private boolean cancelable = false;
	/**
	 * Set once the task ends. showProgress checks it, so a delayed post that runs after the end
	 * shows nothing.
	 */
	private boolean done = false;

	public SimpleAsyncTask(Context context) {
		this(context, DEFAULT_DELAY);
	}

	public SimpleAsyncTask(Context context, long delay) {
		this(context, delay, null);
	}

	public SimpleAsyncTask(Context context, long delay, String successMessage) {
		this(context, delay, successMessage, null);
	}

	public SimpleAsyncTask(Context context, long delay, String successMessage, String failureMessage) {
		this.context = context;
		this.delay = delay;
		this.successMessage = successMessage;
		this.failureMessage = failureMessage;
	}

	/**
	 * Takes effect only if called before the dialog is built, since showProgress reads it then.
	 */
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	// ==========================================================================
	// Hooks
	// ==========================================================================
	/** Runs on the UI thread before doInBackground. */
	protected void onInternalPreExecute() {
	}

	protected void onSuccess(T result) {
	}

	protected void onFailure() {
	}

	/**
	 * Can be overridden to replace the default failure toast.
	 */
	protected void onShowFailure() {
		showToast(failureMessage);
	}

	protected void onFinished() {
	}

	// ==========================================================================
	// AsyncTask
	// ==========================================================================
	@Override
	protected final void onPreExecute() {
		onInternalPreExecute();
		if (delay == 0) {
			showProgress();
		} else if (delay > 0) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showProgress();
				}
			}, delay);
		}
	}

	@Override
	protected final void onPostExecute(T result) {
		hideProgress();
		// Boolean.FALSE.equals avoids unboxing, so a null result counts as success: a null Boolean
		// goes to onSuccess(null).
		if (Boolean.FALSE.equals(result)) {
			onFailure();
			onShowFailure();
		} else {
			onSuccess(result);
			showToast(successMessage);
		}
		onFinished();
	}

	@Override
	protected void onCancelled() {
		// A cancelled task skips onPostExecute, so onSuccess, onFailure and onFinished do not run.
		hideProgress();
	}

	private void showProgress() {
		// Shows the dialog only for a live Activity context; any other context gets none.
		if (done || !(context instanceof Activity) || ((Activity) context).isFinishing()) return;
		progressDialog = ProgressDialog.show(context, null, null, true, cancelable,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog cancels the task and interrupts its worker if it
						// is running.
						cancel(true);
					}
				});
	}

	private void hideProgress() {
		done = true;
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the window is already gone
			}
		}
		progressDialog = null;
	}

	private void showToast(String message) {
		if (message != null && context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
