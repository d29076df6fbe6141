/*
 * Shows the friend list through the SDK friends fragment, using the app's friends controller and a
 * list-item factory that builds the app's item controllers. The fragment is subscribed to the core
 * event bus from onCreate until onDestroy, and a back-press event received on the main thread
 * resets the list to normal mode. On pause it posts a ConsumeBackPressEvent built from false and
 * 0. On destroy it dismisses any add-friend dialog it still holds. Menu items for adding a friend
 * and searching are resolved by name through getId.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.fragments.SCFriendsFragment;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;
import com.jalnomex.app.avoo.data.friendsList.FriendListItemController;
import com.jalnomex.app.avoo.data.friendsList.FriendsController;
import com.jalnomex.app.avoo.events.BackPressedEvent;
import com.jalnomex.app.avoo.events.ConsumeBackPressEvent;

public class FriendsFragment extends SCFriendsFragment {

	/**
	 * Holds the add-friend dialog most recently created from the menu. It is replaced on each
	 * click and dismissed and cleared in onDestroy.
	 */
	private SCChoiceDialog _dlgAddContact;
	
	public static FriendsFragment create(int layoutId) {
        Bundle data = new Bundle();
        data.putInt("sc_extra_layout", layoutId);
        FriendsFragment fragment = new FriendsFragment();
        fragment.setArguments(data);
        return fragment;
    }
	

    @Override
	protected void onControllerPostCreate(IFriendsController controller) {
		super.onControllerPostCreate(controller);
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	SCCoreFacade.instance().subscribe(this);
    }
    
    @Override
	public void onPause() {
    	super.onPause();

		// Posted on every pause, after the base class's onPause has run.
		SCCoreFacade.instance().postEvent(new ConsumeBackPressEvent(false, 0), false);
	}
    
    @Override
    public void onDestroy() {
	    // The fragment unsubscribes first so no back-press event reaches it while it is being torn
	    // down; the dialog is then dismissed and released.
	    SCCoreFacade.instance().unsubscribe(this);
	    if(_dlgAddContact != null) {
	    	_dlgAddContact.dismiss();
	    	_dlgAddContact = null;
	    }
	    
		super.onDestroy();
	}
    
    @Override
    protected IFriendsController onCreateController(View v, SCViewDescription vd) {
       	// The factory field is declared further down, but instance initializers run during
       	// construction, so it is already set when the lifecycle asks for a controller.
       	final IFriendsController controller = new FriendsController(v, vd,
                C2CallSdk.instance().getVD().friendListItem(),
                _friendListItemControllerFactory,
                null);

        return controller;
    }
    
    private final SCFriendListItemControllerFactory _friendListItemControllerFactory = new SCFriendListItemControllerFactory(null, null) {



        @Override
        public IFriendListItemController onCreateController(View v,
                                                            SCViewDescription vd, SCFriendData data) {

        	final IFriendListItemController controller = new FriendListItemController(v, vd, data);
        	// Every row controller gets the factory's request listener, so all rows share that one
        	// listener.
        	controller.setRequestListener(this.getRequestListener());

            return controller;
        }
    };

    
    @SCEventCallback(threadMode = SCThreadMode.MainThread)
	private void onEvent(BackPressedEvent evt) {
		// Logs the current mode, then sets Normal whatever mode the list was in.
		Ln.d("avoo", "FriendsListFragment.onEvent() - listModus: %s, evt: %s", getController().getListModus(), evt);
		
		getController().setListModus(SCListModus.Normal);
		return;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		final IFriendsController controller = this.getController();
		
		// Without a controller no item is handled, not even by the base class; returning false
		// lets the framework keep dispatching.
		if(controller == null)
			return false;
		
		int 						id 			= item.getItemId();
		
		// Items are matched by resource name. Add-friend returns true even when the factory yields
		// null and no dialog appears.
		if(id == getId("menu_add_friend")) {
			_dlgAddContact = C2CallSdk.dialogFactory().createAddFriendDialog(controller);
			if(_dlgAddContact != null) {
				_dlgAddContact.show();
			}
			return true;
		}
		else if(id == getId("menu_search")) {
			controller.toggleFilterInput();
			return true;
		}
		return super.onOptionsItemSelected(item);
		
	}


}
