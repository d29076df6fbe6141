/*
 * Shows the SDK invite screen with a layout id and an invitation passed as a parcelable argument.
 * It sets the action bar title and makes the home button act as the activity's back press.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.fragments.SCInviteFragment;
import com.jalnomex.app.avoo.R;

public class InviteFragment extends SCInviteFragment {

	public static InviteFragment create(int layoutId, SCInvitation invitation) {
        Bundle data = new Bundle();
        data.putInt("sc_extra_layout", layoutId);
        data.putParcelable("sc_extra_data_invitation", invitation);
        InviteFragment fragment = new InviteFragment();
        fragment.setArguments(data);
        return fragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// getActionBar returns null when the activity has no action bar, and setTitle would then
		// throw NullPointerException.
		final ActionBar actionBar = getActivity().getActionBar();
		actionBar.setTitle(R.string.sc_invite_title);
		
		setHasOptionsMenu(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	
    	switch(item.getItemId()){
			// Home/up is routed through onBackPressed, so leaving the screen follows the back
			// stack like the hardware back key.
			case android.R.id.home:
				
				getActivity().onBackPressed();
		    	return true;
		    default:
		    	return super.onOptionsItemSelected(item);
    	}
	}
	
}
