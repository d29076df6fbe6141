/*
 * Shows an activity's online or offline state as its action bar icon, driven by status and
 * connectivity events from the core event bus on the main thread. A caller pairs subscribe,
 * passing the activity, with unsubscribe; the activity is held weakly.
 */
package com.jalnomex.app.avoo.ui.common;

import android.app.ActionBar;
import android.app.Activity;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCConnectivityChangeEvent;
import com.belmevia.sdk.pub.eventbus.events.SCStatusChangeEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.jalnomex.app.avoo.R;

import java.lang.ref.WeakReference;

public class ActivityOnlineStatusHandler {
    /**
     * Starts empty so setOnline before subscribe does nothing; weak so this handler does not keep
     * the activity reachable.
     */
    private WeakReference<Activity> _activity = new WeakReference<Activity>(null);
    public void subscribe(Activity activity){
        _activity = new WeakReference<Activity>(activity);
        SCCoreFacade.instance().subscribe(this);
    }
    public void unsubscribe(){
        _activity.clear();
        SCCoreFacade.instance().unsubscribe(this);
    }
    
    @SCEventCallback(isSticky = true, threadMode = SCThreadMode.MainThread)
    private void onEvent(SCStatusChangeEvent evt){
        Ln.d("avoo", "ActivityOnlineStatusHandler.onEvent(SCStatusChangeEvent) - evt: %s", evt);
        // Counts as online only when the event carries a value that reports online; a null value
        // shows offline.
        setOnline(evt.getValue() != null && evt.getValue().isOnline());
    }
    
    @SCEventCallback(isSticky = true, threadMode = SCThreadMode.MainThread)
    private void onEvent(SCConnectivityChangeEvent evt){
        Ln.d("avoo", "ActivityOnlineStatusHandler.onEvent(SCConnectivityChangeEvent) - evt: %s", evt);
        boolean isOnline = evt.getStatus() == SCConnectivityStatus.Online; 
        // Connectivity can only switch the icon to offline; coming back online waits for a status
        // event.
        if(!isOnline){
            setOnline(false);
        }
    }
    
    public void setOnline(boolean isOnline){
        Activity activity = _activity.get();
        if(activity != null){
            ActionBar bar = activity.getActionBar();
            if(bar != null){
                bar.setIcon(isOnline ? R.drawable.ic_online_actionbar : R.drawable.ic_offline_actionbar);
            }
        }
    }
}
