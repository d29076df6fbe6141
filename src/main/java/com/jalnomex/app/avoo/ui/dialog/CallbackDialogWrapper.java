/*
 * Dialog builder that closes its dialog when a native incoming call event arrives. It subscribes
 * to the core event bus on construction. It unsubscribes when the dialog is dismissed, after the
 * parent has cleared its dialog reference.
 */
package com.jalnomex.app.avoo.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.jalnomex.app.avoo.events.NativeIncomingCallEvent;

public class CallbackDialogWrapper extends AlertDialogWrapper{


    public CallbackDialogWrapper(Context context){
        super(context);
        init();
    }

    public CallbackDialogWrapper(Context context, int theme){
        super(context, theme);
        init();
    }

    private void init(){
        SCCoreFacade.instance().subscribe(this);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Ln.d("c2app", "CallbackDialogWrapper.onDismiss()");
        super.onDismiss(dialogInterface);
        SCCoreFacade.instance().unsubscribe(this);
    }

    @SCEventCallback(threadMode = SCThreadMode.MainThread)
    private void onEvent(NativeIncomingCallEvent evt){
        Ln.d("c2app", "CallbackDialogWrapper.onEvent() - evt: %s", evt);
        // getDialog is null before create and after dismissal, so an event arriving then does
        // nothing.
        if(getDialog() != null){
            getDialog().dismiss();
        }
    }
}
