/*
 * Hosts the add-credit settings screen and closes itself once a purchase succeeds. It names its
 * preference fragment on the intent, listens on the core event bus for purchase events between
 * onCreate and onDestroy, and passes activity results through a chain of handlers until one claims
 * them.
 */
package com.jalnomex.app.avoo.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.billing.util.SCBillingManager;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCPurchaseEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.jalnomex.app.avoo.data.resulthandler.BraintreeResultHandler;
import com.jalnomex.app.avoo.ui.fragments.PrefAddCreditFragment;

public class PrefAddCreditActivity extends GenericSettingsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Placed on the intent before super.onCreate so the extra is already present while the
        // base class sets up.
        getIntent().putExtra("avo_extra_preferencefragment", PrefAddCreditFragment.class);
        super.onCreate(savedInstanceState);
        SCCoreFacade.instance().subscribe(this);
    }
    
    @Override
    protected void onDestroy() {
        SCCoreFacade.instance().unsubscribe(this);
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Ln.d("swytch", "PrefAddCreditActivity.onActivityResult() - request: %d, result: %d, data: %s", requestCode, resultCode, data);
        boolean isHandled = false;
        // Braintree results are tried first; the billing manager sees the result only if Braintree
        // declines it, and the base class only if both do.
        isHandled = new BraintreeResultHandler().onActivityResult(this, requestCode, resultCode, data);
        if(!isHandled){
            isHandled = SCBillingManager.instance().handleActivityResult(requestCode, resultCode, data); 
        }
        if(!isHandled){
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @SCEventCallback(threadMode = SCThreadMode.MainThread)
    private void onEvent(SCPurchaseEvent evt){
        Ln.d("swytch", "PrefAddCreditActivity.onEvent() - evt: %s", evt);
        if(evt.isSuccess()){
            finish();
        }
    }
}
