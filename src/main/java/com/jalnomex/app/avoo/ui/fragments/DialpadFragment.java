/*
 * Wraps the SDK dialpad with the app's dialpad controller, an extra menu item for picking a
 * number, and a browse button on the number input. The fragment registers with the core event bus
 * in onCreate and unregisters in onDestroy. Between those calls it receives credit update events
 * on the main thread and only logs them.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCCreditUpdateEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.fragments.SCDialpadFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.dialpad.controller.IDialpadController;
import com.belmevia.sdk.pub.gui.dialpad.controller.SCDialpadController;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.data.dialpad.DialpadController;

public class DialpadFragment extends SCDialpadFragment {

    public static DialpadFragment create(int layoutId) {
        Bundle data = new Bundle();
        // Unlike the contacts factory, the layout id is stored even when it is 0.
        data.putInt("sc_extra_layout", layoutId);
        DialpadFragment fragment = new DialpadFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {


        super.onCreate(bundle);
        initActionBar();

        setHasOptionsMenu(true);
        // The subscription spans onCreate to onDestroy, so events still arrive while the fragment
        // is paused.
        SCCoreFacade.instance().subscribe(this);
    }

    @Override
	public void onPause() {

		super.onPause();
	}
    
    @Override
    public void onDestroy() {
		Ln.d("avo", "DialpadFragment.onDestroy()");

    	SCCoreFacade.instance().unsubscribe(this);
    	
    	super.onDestroy();
	}
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {	
        // Base menu items are added first, then the dialpad menu is inflated into the same Menu.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.avo_menu_dialpad, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
         // Only the pick-number item is consumed here with true; every other id falls through to
         // the base class.
         switch(item.getItemId()) {
         	case R.id.menu_pick_number:
         		getController().pickNumber();
         		return true;
         }
         return super.onOptionsItemSelected(item);
    }

    private void initActionBar() {
    	return;
    }

    /**
     * The annotation makes the bus call this on the main thread; the body only logs the event.
     */
    @SCEventCallback(isSticky = true, threadMode = SCThreadMode.MainThread)
    private void onEvent(SCCreditUpdateEvent evt) {
		Ln.d("avo", "DialpadFragment.onEvent() - evt: %s", evt);

		return;
    }

	@Override
	protected IDialpadController onCreateController(View v, SCViewDescription vd) {
		return new DialpadController(v, vd);
	}

	@Override
	protected void onControllerPostCreate(IDialpadController controller) {
		((SCDialpadController)controller).getPhoneNumberInputHandler().setShowBrowseButton(true);
	}

}
