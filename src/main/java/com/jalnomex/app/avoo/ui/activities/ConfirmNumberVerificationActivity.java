/*
 * Shows a confirmation screen whose OK button opens the SDK number verification screen as a new
 * activity and then closes this one.
 */
package com.jalnomex.app.avoo.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.jalnomex.app.avoo.R;

public class ConfirmNumberVerificationActivity extends SCBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the screen's layout.

        setContentView(R.layout.confirm_number_verification);

        // Open the verify number screen when OK is tapped.
        View okButton = findViewById(R.id.avo_confirm_number_btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing right after starting the verify screen takes this screen off the back
                // stack. Pressing Back from verification therefore does not return here.
                C2CallSdk.startControl().openVerifyNumber(ConfirmNumberVerificationActivity.this, null, R.layout.sc_verifynumber, StartType.Activity);
                ConfirmNumberVerificationActivity.this.finish();
            }
        });
    }
}
