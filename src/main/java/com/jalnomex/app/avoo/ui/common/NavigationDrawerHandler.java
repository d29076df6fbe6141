/*
 * Wires a navigation drawer fragment to its drawer layout from inside a fragment and leaves the
 * drawer closed. The one-argument form uses the app's standard drawer fragment and layout IDs.
 */
package com.jalnomex.app.avoo.ui.common;

import android.app.Fragment;
import android.support.v4.widget.DrawerLayout;

import com.belmevia.lib.androidlog.Ln;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.ui.fragments.NavigationDrawerFragment;

public class NavigationDrawerHandler {
    public static void init(Fragment f){
        init(f, R.id.navigation_drawer, R.id.drawer_layout);
    }
    
    public static void init(Fragment f, int fragmentId, int drawerLayout){
        if(f == null){
            Ln.w("avoo", "* * * Warning: NavigationDrawerHandler.init() - fragment is null!");
            return;
        }
        // The fragment found under fragmentId must be a NavigationDrawerFragment, or the cast
        // throws ClassCastException.
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)
                f.getFragmentManager().findFragmentById(fragmentId);
        // A missing drawer fragment is logged as a warning and init returns without touching the
        // layout.
        if(drawerFragment == null){
            Ln.w("avoo", "* * * Warning: NavigationDrawerHandler.init() - drawerFragment is null!");
            return;
        }
        DrawerLayout dl = (DrawerLayout)f.getActivity().findViewById(drawerLayout);
        drawerFragment.setUp(fragmentId, dl);
        dl.closeDrawers();
    }
}
