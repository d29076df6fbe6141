/*
 * Shows the board through a board controller and handles two of its menu items itself. On attach
 * it registers with a host activity that implements Callbacks, so the activity can reach the board
 * through IBoardFragmentCommunictation. The base fragment builds the view from the layout and the
 * view description, then calls onCreateController. The options menu is switched on in onCreate.
 */
package com.belmevia.sdk.pub.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.communication.IBoardFragmentCommunictation;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.board.controller.IBoardController;
import com.belmevia.sdk.pub.gui.board.controller.SCBoardController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * The board screen: the messages and calls of the user in the argument sc_extra_userid, or the
 * latest of each conversation without one. Its menu: new message, search, audio and video call,
 * clear; it searches and clears itself.
 */
public class SCBoardFragment extends SCBaseFragment<IBoardController> implements IBoardFragmentCommunictation {

	/** What the activity that shows the board implements. */
	public interface Callbacks extends IControllerRequestListener {
		void onRegisterBoardCommunictation(IBoardFragmentCommunictation communication);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement Callbacks is accepted; it just gets no handle to the
		// board.
		if (activity instanceof Callbacks) ((Callbacks) activity).onRegisterBoardCommunictation(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the fragment's onCreateOptionsMenu is never called.
		setHasOptionsMenu(true);
	}

	/** The user whose board this is; null for the latest of each conversation. */
	public String getUserid() {
		// Read from the arguments on every call; without arguments, or without the key, this gives
		// null.
		return getArguments() == null ? null : getArguments().getString("sc_extra_userid");
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_board;
	}

	@Override
	protected SCViewDescription getViewDescription() {
		return C2CallSdk.instance().getVD().board();
	}

	@Override
	protected IBoardController onCreateController(View v, SCViewDescription vd) {
		// Each list item uses its own view description, and its controllers come from a factory
		// that is given the fragment's result dispatcher.
		return new SCBoardController(v, vd, C2CallSdk.instance().getVD().boardListItem(), new SCBoardListItemControllerFactory(getResultDispatcher()), null);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sc_board, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Search toggles the controller's filter input and clear empties its history; both return
		// true, so the item counts as handled.
		if (item.getItemId() == R.id.menu_search) {
			getController().toggleFilterInput();
			return true;
		}
		if (item.getItemId() == R.id.menu_clear) {
			getController().clearHistory();
			return true;
		}
		// Other items, such as new message and the calls, are passed to the base class.
		return super.onOptionsItemSelected(item);
	}
}
