/*
 * Builds an add-group fragment whose argument Bundle carries the selection key, the member strings
 * and, optionally, a layout resource.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.os.Bundle;

import com.belmevia.sdk.pub.fragments.SCAddGroupFragment;
import com.jalnomex.app.avoo.data.addgroup.AddGroupController;

import java.util.Collection;

public class AddGroupFragment extends SCAddGroupFragment {


    public static AddGroupFragment create(Collection<String> members, String selectionKey, int layout) {
        // Copies the collection into an array in iteration order and delegates to the array
        // overload.
        return create(members.toArray(new String[members.size()]), selectionKey, layout);
    }

    public static AddGroupFragment create(String[] members, String selectionKey, int layout) {

        Bundle args = new Bundle();
        args.putString("sc_extra_sel_key_friends", selectionKey);
        args.putStringArray("avo_extra_members", members);
        // A layout of 0 means none was given, so the key is left out of the Bundle.
        if(layout != 0) {
            args.putInt("sc_extra_layout", layout);
        }

        AddGroupFragment fragment = new AddGroupFragment();
        fragment.setArguments(args);

        return fragment;
    }


    private AddGroupController _controller;




}
