/*
 * Gives every controller its lifecycle and shared tools. onCreate with a fragment records it and
 * continues with the fragment's activity; onCreate with an activity stores it and the dispatcher,
 * registers with the dispatcher, listens for the view's attachment, then builds the view holder,
 * binds it and calls onPostCreate, always in that order. Events travel up through fireEvent, and
 * onDestroy undoes registration, pending handler work and the progress dialog.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCControllerEventType;

/**
 * The base of the SDK's controllers. onCreate builds the view holder from the view
 * (onCreateViewHolder), binds it (onBindViewHolder) and then calls onPostCreate(). The view
 * helpers accept null views, since a layout may leave out any view a description names.
 */
public abstract class SCBaseController<VH> implements IController<VH> {
	private final View view;
	private final SCViewDescription viewDescription;
	/**
	 * Bound to the main looper, so posted work runs on the UI thread; onDestroy clears everything
	 * posted to it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private IControllerRequestListener requestListener;
	private Activity context;
	private Fragment fragment;
	private SCActivityResultDispatcher resultDispatcher;
	private VH viewHolder;
	/**
	 * A plain flag: setEditing does not rebind or redecorate the views.
	 */
	private boolean editing;
	/**
	 * At most one dialog at a time; null while none is shown.
	 */
	private ProgressDialog progressDialog;

	public SCBaseController(View view, SCViewDescription viewDescription) {
		this(view, viewDescription, null);
	}

	public SCBaseController(View view, SCViewDescription viewDescription, IControllerRequestListener requestListener) {
		this.view = view;
		this.viewDescription = viewDescription;
		this.requestListener = requestListener;
	}

	protected abstract VH onCreateViewHolder(View view, SCViewDescription viewDescription);

	protected abstract void onBindViewHolder(VH viewHolder);

	@Override
	public void onCreate(Fragment fragment, SCActivityResultDispatcher dispatcher) {
		this.fragment = fragment;
		// The fragment must be non-null; if it is not attached, getActivity() gives null and the
		// controller runs without an activity.
		onCreate(fragment.getActivity(), dispatcher);
	}

	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher dispatcher) {
		this.context = context;
		this.resultDispatcher = dispatcher;
		// A null dispatcher is allowed; the controller then receives no activity results.
		if (dispatcher != null) dispatcher.register(this);
		if (view != null) {
			// Only attachment is forwarded, to the overridable onViewAttachedToWindow; detachment
			// is ignored.
			view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					SCBaseController.this.onViewAttachedToWindow(v);
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
				}
			});
		}
		// The view holder is built even for a null view, so onCreateViewHolder must cope with one;
		// onBindViewHolder and onPostCreate may rely on the holder being set.
		viewHolder = onCreateViewHolder(view, viewDescription);
		onBindViewHolder(viewHolder);
		onPostCreate();
	}

	/** Called once the view holder is bound. */
	public void onPostCreate() {
	}

	public void onViewAttachedToWindow(View view) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public synchronized void onDestroy() {
		if (resultDispatcher != null) resultDispatcher.unregister(this);
		// Passing null removes every callback and message posted to this handler, so delayed work
		// cannot touch views after destruction.
		handler.removeCallbacksAndMessages(null);
		// Dismisses a dialog still showing.
		showProgressDialog(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The event goes to the request listener, else to the hosting fragment or activity where they
	 * listen, else to the activity itself: Finish finishes it, any other event becomes its result.
	 */
	public void fireEvent(SCBaseControllerEvent event) {
		Ln.d("fc_tmp", "SCBaseController.fireEvent() - %s", event);
		// Only the first match receives the event: listener, then fragment, then activity; none of
		// them falls back further.
		if (requestListener != null) {
			requestListener.onControllerEvent(event);
		} else if (fragment instanceof IControllerRequestListener) {
			((IControllerRequestListener) fragment).onControllerEvent(event);
		} else if (context instanceof IControllerRequestListener) {
			((IControllerRequestListener) context).onControllerEvent(event);
		} else {
			deliverToActivity(context, event);
		}
	}

	/** What an activity that does not listen to its controllers does with their events. */
	public static void deliverToActivity(Activity activity, SCBaseControllerEvent event) {
		if (activity == null) return;
		if (event.getEventType() == SCControllerEventType.Finish) {
			activity.finish();
		} else {
			// Any event but Finish leaves the activity open and sets RESULT_OK with the event
			// under fc_extra_data_controller_event; a later event overwrites an earlier result.
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("fc_extra_data_controller_event", event));
		}
	}

	/** Closes the screen: fires Finish. */
	public void finish() {
		fireEvent(new SCBaseControllerEvent(SCControllerEventType.Finish));
	}

	/** True, with a message, when the user is offline; the caller then stops. */
	public boolean handleMustBeOnline() {
		if (SCCoreFacade.isOnline()) return false;
		// Without an activity the offline case still returns true, just without the toast.
		if (context != null) Toast.makeText(context, R.string.sc_msg_not_online, Toast.LENGTH_SHORT).show();
		return true;
	}

	public void showProgressDialog(boolean show) {
		// A second show is ignored, as is a show without a live activity; the dialog has no title
		// or message, spins indefinitely and cannot be cancelled by the user.
		if (show && progressDialog == null && context != null && !context.isFinishing()) {
			progressDialog = ProgressDialog.show(context, null, null, true, false);
		} else if (!show && progressDialog != null) {
			if (progressDialog.isShowing()) progressDialog.dismiss();
			// Cleared even when already dismissed, so the next show makes a fresh dialog.
			progressDialog = null;
		}
	}

	// ==========================================================================
	// Getters and setters
	// ==========================================================================
	@Override
	public Activity getContext() {
		return context;
	}

	/** The activity; with mustExist an IllegalStateException instead of null. */
	public Activity getContext(boolean mustExist) {
		// Lets callers that need the activity fail at once instead of carrying null forward.
		if (mustExist && context == null) throw new IllegalStateException("no activity");
		return context;
	}

	@Override
	public Fragment getFragment() {
		return fragment;
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public VH getViewHolder() {
		return viewHolder;
	}

	public SCViewDescription getViewDescription() {
		return viewDescription;
	}

	public SCActivityResultDispatcher getResultDispatcher() {
		return resultDispatcher;
	}

	public Handler getHandler() {
		return handler;
	}

	public IControllerRequestListener getRequestListener() {
		return requestListener;
	}

	@Override
	public void setRequestListener(IControllerRequestListener requestListener) {
		this.requestListener = requestListener;
	}

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	// ==========================================================================
	// View helpers
	// ==========================================================================
	public void bindClickListener(View v, View.OnClickListener listener) {
		// Setting replaces any earlier click listener, while bindTextWacther below adds one, so
		// binding twice there attaches the watcher twice.
		if (v != null) v.setOnClickListener(listener);
	}

	public void bindLongClickListener(View v, View.OnLongClickListener listener) {
		if (v != null) v.setOnLongClickListener(listener);
	}

	public void bindTouchListener(View v, View.OnTouchListener listener) {
		if (v != null) v.setOnTouchListener(listener);
	}

	public void bindTextWacther(TextView v, TextWatcher watcher) {
		if (v != null) v.addTextChangedListener(watcher);
	}

	public void bindCheckChangedListener(CompoundButton v, CompoundButton.OnCheckedChangeListener listener) {
		if (v != null) v.setOnCheckedChangeListener(listener);
	}

	public void bindItemClickListener(AdapterView<?> v, AdapterView.OnItemClickListener listener) {
		if (v != null) v.setOnItemClickListener(listener);
	}

	public void setAdapter(AdapterView<ListAdapter> v, ListAdapter adapter) {
		if (v != null) v.setAdapter(adapter);
	}

	public void setVisibility(View v, boolean visible) {
		// Hiding uses GONE, so the view also gives up its space; toggleFilterInput treats anything
		// not VISIBLE as hidden.
		if (v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setChecked(CompoundButton v, boolean checked) {
		if (v != null) v.setChecked(checked);
	}

	public boolean isChecked(CompoundButton v) {
		// A missing view counts as unchecked.
		return v != null && v.isChecked();
	}

	public void setText(TextView v, CharSequence text) {
		if (v != null) v.setText(text);
	}

	public String getText(TextView v) {
		// A missing view gives null rather than an empty string.
		return v == null ? null : v.getText().toString();
	}
}
