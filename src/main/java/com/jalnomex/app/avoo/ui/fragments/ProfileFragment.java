/*
 * Profile screen built on the SDK's profile fragment, with an added credit label that is kept
 * current from credit update events. create passes the layout id as an argument, and
 * onCreateController supplies a ProfileController decorated with ProfileDecorator. onCreateView
 * lets the superclass inflate the view before looking up the label. The fragment subscribes to the
 * core facade and sets up the navigation drawer in onActivityCreated, then unsubscribes in
 * onDestroy.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCCreditUpdateEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.fragments.SCProfileFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.profile.controller.IProfileController;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.data.profile.ProfileController;
import com.jalnomex.app.avoo.data.profile.ProfileDecorator;
import com.jalnomex.app.avoo.ui.common.NavigationDrawerHandler;

public class ProfileFragment extends SCProfileFragment {

    private TextView _txtCredit;

    public static ProfileFragment create(int layout) {
        Bundle args = new Bundle();
        // The layout id travels in the fragment arguments under sc_extra_layout, so it is kept
        // when Android recreates the fragment.
        args.putInt("sc_extra_layout", layout);
        ProfileFragment f = new ProfileFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected IProfileController onCreateController(View v, SCViewDescription vd) {
        ProfileController controller = new ProfileController(v, vd);
        controller.setDecorator(new ProfileDecorator());
        return controller;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Ln.d("avo", "ProfileFragment.onCreateView()");
        // The superclass inflates the view, so the credit label can only be looked up afterwards.
        View v = super.onCreateView(layoutInflater, viewGroup, bundle);
        onInitChildren(v);
        return v;
    }

    public void onActivityCreated(Bundle bundle) {
        Ln.d("avo", "ProfileFragment.onActivityCreated()");
        super.onActivityCreated(bundle);
        // Subscribing here, after onCreateView, means the credit label has normally already been
        // looked up when events start to arrive.
        SCCoreFacade.instance().subscribe(this);
        NavigationDrawerHandler.init(this);
    }

    @Override
    public void onDestroy() {
        SCCoreFacade.instance().unsubscribe(this);
        super.onDestroy();
    }

    private void onInitChildren(View v) {
        _txtCredit = (TextView) v.findViewById(R.id.avo_profile_label_credit);
    }

    @SCEventCallback(isSticky = true, threadMode = SCThreadMode.MainThread)
    private void onEvent(SCCreditUpdateEvent evt)
    {
        Ln.d("avo", "ProfileFragment.onEvent() - evt: %s", evt);
        // An event that comes before the label exists, or one without a value, is ignored;
        // otherwise the money amount is shown in compact form.
        if(_txtCredit != null && evt.getValue() != null){
            _txtCredit.setText(evt.getValue().getMoneyAmount().toCompactString());
        }
    }

}
