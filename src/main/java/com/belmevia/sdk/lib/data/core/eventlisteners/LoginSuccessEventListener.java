/*
 * On a login-success event it saves the login email and clears the connection-dirty flag in
 * SdkPreferences. It also marks the offerwall controller as logged in and registers the offerwall
 * provider as a data-changed listener on the profile provider. An event that arrives with no
 * active network is treated as false and ignored completely.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.DataProviders;
import com.belmevia.sdk.lib.data.offerwall.common.OfferwallController;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.lib.util.extra.ConnectivityUtil;
import com.belmevia.sdk.pub.c2callclient.events.LoginSuccessEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class LoginSuccessEventListener extends BaseEventListener {

    public LoginSuccessEventListener(EventDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void handleEvent(SCEvent event) {
        // This instanceof check also skips null events, since instanceof is false for null.
        if (event instanceof LoginSuccessEvent) {
            if (ConnectivityUtil.getActiveNetworkInfo(C2CallSdk.instance()
                    .getContext()) == null) {
                Ln.w("fc_onlinestatus",
                        "* * * Warning: LoginSuccessEventListener.handleEvent() - no network available! -> asume false Login Success Event!)");
                return;
            }

            LoginSuccessEvent loginEvent = (LoginSuccessEvent) event;
            Ln.d("fc_tmp", "LoginSuccessEventListener.handleEvent() - %s", loginEvent.getEmail());
            Ln.d("fc_onlinestatus",
                    "LoginSuccessEventListener.handleEvent() - clear connection diry flag");
            SdkPreferences.instance().putString("sc_login_email", loginEvent.getEmail());
            // The email is written before the dirty flag is cleared, both through SdkPreferences.
            SdkPreferences.instance().putBoolean("sc_connection_dirty", false);

            OfferwallController.instance().setLoggedIn(true);
            // Called on every accepted login event, so each successful login registers the
            // offerwall provider with the profile provider again.
            DataProviders.getProfile()
                    .addDataChangedListener(DataProviders.getOfferwall());
        }
    }

}
