/*
 * Shows a text input dialog that cannot be cancelled and reports the outcome to an
 * InputResultListener. The listener gets a boolean that is true only for DialogResult.Positive,
 * plus the entered text when the dismiss parameters carry a String. Any preset text is selected as
 * a whole before the dialog appears.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;

import com.belmevia.sdk.lib.controlfoundation.dialogs.DialogResult;
import com.belmevia.sdk.lib.controlfoundation.dialogs.DismissListener;
import com.belmevia.sdk.lib.controlfoundation.dialogs.InputTextDialog;
import com.belmevia.sdk.lib.inputvalidation.TextInputValidator;
import com.belmevia.sdk.lib.util.ArgumentUtil;
import com.belmevia.sdk.lib.util.InputResultListener;

//------------------------------------------------------------------------------------------------
public class InputDialogHelper{

    //--------------------------------------------------------------------------------------------
    public static void showInputDialog(Context context, String title, final InputResultListener listener){
        // Passes null as the default text, so no text is set or selected in the edit field.
        showInputDialog(context, title, null, listener);
    }

    //-------------------------------------------------------------------------------------------
    public static void showInputDialog(Context context, String title, String defaultText, final InputResultListener listener) {
        final InputTextDialog dlg = new InputTextDialog(context);
        dlg.setValidator(new TextInputValidator(""));
        dlg.setTitle(title);
        if(defaultText != null){
            dlg.getEditText().setText(defaultText);
            // Selecting all of the preset text lets the first keystroke replace it.
            dlg.selectAll();
        }
        dlg.setCancelable(false);
        dlg.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss(DialogResult result, Object... params) {
                // name stays null unless ArgumentUtil confirms that params holds a String, and
                // only params[0] is read.
                String name = null;
                if(ArgumentUtil.isOfType(String.class, params)){
                    name = (String)params[0];
                }
                // A null listener is accepted; the result is then dropped.
                if (listener != null) {
                    listener.onInputResult( result ==  DialogResult.Positive, name);
                }
            }
        });
        dlg.show();
    }
}
