/*
 * Forms the base of every screen fragment: it inflates the layout, builds the controller, and
 * keeps the controller in step with the fragment's lifecycle. The controller is made in
 * onCreateView, and in onActivityCreated it gets its onCreate and then the subclass hook
 * onControllerPostCreate. It is resumed and paused with the fragment, and destroyed with the view.
 * Activity results pass through a dispatcher that the controller receives in onCreate. Controller
 * events go to the activity.
 */
package com.belmevia.sdk.pub.fragments.core;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;

/**
 * The base of the SDK's screens: it inflates the layout of the argument sc_extra_layout (else
 * its default), makes its controller with onCreateController, and, once its activity is there,
 * creates the controller and calls onControllerPostCreate. Controller events go on to the
 * activity, which implements the fragment's Callbacks.
 */
public abstract class SCBaseFragment<C extends IController<?>> extends Fragment implements IControllerRequestListener, ILoaderHandlerContextProvider {
	/**
	 * The fragment owns this dispatcher for its whole life and hands the same instance to every
	 * controller it creates.
	 */
	private final SCActivityResultDispatcher resultDispatcher = new SCActivityResultDispatcher();
	/**
	 * Is null before onCreateView, and stays null if onCreateView returns null. Every lifecycle
	 * call checks for that.
	 */
	private C controller;

	protected abstract int getDefaultLayout();

	protected abstract SCViewDescription getViewDescription();

	protected abstract C onCreateController(View v, SCViewDescription vd);

	/**
	 * Empty hook for subclasses. It runs only after controller.onCreate, so loading data here sees
	 * a fully created controller.
	 */
	protected void onControllerPostCreate(C controller) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A missing layout argument or a layout of 0 selects getDefaultLayout(). For example, a
		// layout of 0 resolves to the subclass's default.
		int layout = getArguments() == null ? 0 : getArguments().getInt("sc_extra_layout", 0);
		// Uses attachToRoot false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(layout != 0 ? layout : getDefaultLayout(), container, false);
		controller = onCreateController(v, getViewDescription());
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Waits for the activity before the controller's onCreate, because the controller reaches
		// the activity through this fragment.
		if (controller != null) {
			controller.onCreate(this, resultDispatcher);
			onControllerPostCreate(controller);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (controller != null) controller.onResume();
	}

	@Override
	public void onPause() {
		// Pauses the controller before the fragment's own onPause, which reverses the order used
		// on resume.
		if (controller != null) controller.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Destroys the controller together with its view. A recreated view then gets a new
		// controller from onCreateView.
		if (controller != null) controller.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result, whatever its request code, to the dispatcher.
		resultDispatcher.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {
		// Prefers an activity that listens for controller events; otherwise deliverToActivity gets
		// the event.
		if (getActivity() instanceof IControllerRequestListener) {
			((IControllerRequestListener) getActivity()).onControllerEvent(event);
		} else {
			SCBaseController.deliverToActivity(getActivity(), event);
		}
	}

	@Override
	public ILoaderHandlerContext getLoaderActivity() {
		if (getActivity() instanceof ILoaderHandlerContext) return (ILoaderHandlerContext) getActivity();
		// The wrapper calls getActivity() on every call, so after the fragment is detached the
		// loader context it returns is null.
		return new ILoaderHandlerContext() {
			@Override
			public Context getLoaderContext() {
				return getActivity();
			}
		};
	}

	public C getController() {
		return controller;
	}

	public SCActivityResultDispatcher getResultDispatcher() {
		return resultDispatcher;
	}

	/** The id of the view or menu item with that resource name; 0 if there is none. */
	public int getId(String name) {
		// Looks the name up as an id resource in the activity's package; getIdentifier returns 0
		// when no such id exists.
		return getResources().getIdentifier(name, "id", getActivity().getPackageName());
	}
}
