/*
 * Single app-wide listener for online status and connectivity events from the core event bus;
 * subscribe and unsubscribe register the one shared instance, and both callbacks log each event on
 * the main thread.
 */
package com.jalnomex.app.avoo.ui.common;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCConnectivityChangeEvent;
import com.belmevia.sdk.pub.eventbus.events.SCStatusChangeEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

public class GlobalOnlineStatusHandler {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final GlobalOnlineStatusHandler __instance = new GlobalOnlineStatusHandler();
    
    public static final GlobalOnlineStatusHandler instance(){
        return __instance; 
    }
    
    private GlobalOnlineStatusHandler(){
    }
    
    public void subscribe(){
        SCCoreFacade.instance().subscribe(this);
    }
    
    public void unsubscribe(){
        SCCoreFacade.instance().unsubscribe(this);
    }
    
    @SCEventCallback(isSticky = true, threadMode = SCThreadMode.MainThread)
    private void onEvent(SCStatusChangeEvent evt){
        Ln.d("avoo", "GlobalOnlineStatusHandler.onEvent(SCStatusChangeEvent) - evt: %s", evt);
        // Same online test as the per-activity handler: a non-null value that reports online.
        if(evt.getValue() != null && evt.getValue().isOnline()){
        }
    }
    
    @SCEventCallback(isSticky = true, threadMode = SCThreadMode.MainThread)
    private void onEvent(SCConnectivityChangeEvent evt){
        Ln.d("avoo", "GlobalOnlineStatusHandler.onEvent(SCConnectivityChangeEvent) - evt: %s", evt);
        // Only the Online connectivity status counts as online.
        boolean isOnline = evt.getStatus() == SCConnectivityStatus.Online; 
        if(!isOnline){
        }
    }
}
