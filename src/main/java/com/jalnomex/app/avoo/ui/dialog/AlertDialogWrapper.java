/*
 * Dialog builder that remembers the dialog it last created and forgets it on dismissal. create
 * installs the builder itself as the dismiss listener, so getDialog returns the live dialog, or
 * null before create or after dismiss.
 */
package com.jalnomex.app.avoo.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogWrapper extends AlertDialog.Builder implements DialogInterface.OnDismissListener {
    private AlertDialog _dlg;

    public AlertDialogWrapper(Context context){
        super(context);
    }
    public AlertDialogWrapper(Context context, int theme){
        super(context, theme);
    }

    @Override
    public AlertDialog create(){
        _dlg = super.create();
        _dlg.setOnDismissListener(this);
        return _dlg;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        _dlg = null;
    }

    public Dialog getDialog(){
        return _dlg;
    }
}
