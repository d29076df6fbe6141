/*
 * Lets the user request a callback call, with one field for the user's own number and one for the
 * destination. When the view is built, the own-number field is filled from DialManager, and every
 * later edit is written back there, so the stored callback number follows the field. On a click,
 * both numbers are converted to E.164, a web dial to the destination runs on a background task,
 * and a dialog then shows both numbers.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.core.DialManager;
import com.jalnomex.app.avoo.core.DialogFactory;
import com.jalnomex.app.avoo.util.Str;

public class CallbackFragment extends Fragment {
    public static CallbackFragment create(){
        return new CallbackFragment();
    }

    private View _btnCall;
    private EditText _editMyNumber;
    private EditText _editDestination;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Children must be looked up before onInitActionListeners, which uses _btnCall and
        // _editMyNumber.
        View view = inflater.inflate(R.layout.callback, null);
        onInitChildren(view);
        onInitActionListeners();

        return view;
    }

    private void onInitChildren(View view){
        _editMyNumber = (EditText) view.findViewById(R.id.app_callback_edit_mynumber);
        _editDestination = (EditText) view.findViewById(R.id.app_callback_edit_destination);
        _btnCall = view.findViewById(R.id.app_callback_btn_call);

        // The field is filled before the text watcher is attached, so this initial value is not
        // written back to DialManager.
        onUpdateMyNumber();
    }

    private void onInitActionListeners(){
        _btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCallCicked();
            }
        });

        _editMyNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores the raw text on every edit. Conversion to E.164 happens only when a call
                // starts.
                DialManager.instance().setCallbackNumber(editable.toString());
            }
        });
    }

    private String getMyNumber(){
        return _editMyNumber.getText().toString();
    }

    private String getDestination(){
        return _editDestination.getText().toString();
    }

    public void onCallCicked(){
        final String myNumber =  SCCoreFacade.instance().convertToE164(getMyNumber());
        final String destination = SCCoreFacade.instance().convertToE164(getDestination());

        // If this check rejects the converted numbers, only a warning is logged and no dial
        // starts.
        if(Str.isEmpty(myNumber, destination)){
            Ln.w("c2app", "* * * Warning: CallbackFragment.onCallCicked() - invalid input: %s / %s", myNumber, destination);
        }else{
            new SimpleAsyncTask<Boolean>(getActivity(), 0, null){
                @Override
                protected Boolean doInBackground(Void... voids) {
                    // Only the destination goes to the web dial. myNumber is used for the dialog
                    // alone.
                    return DialManager.instance().webDial(CallbackFragment.this.getActivity(), destination);
                }

                @Override
                protected void onSuccess(Boolean aBoolean) {
                    // The dialog is shown whatever Boolean the dial returned.
                    Dialog dlg = DialogFactory.createCallbackDialog(CallbackFragment.this.getActivity(), myNumber, destination);
                    dlg.show();
                }
            }.execute();

        }
    }

    private void onUpdateMyNumber(){
        String number = DialManager.instance().getCallbackNumber(true);
        _editMyNumber.setText(number);
    }
}
