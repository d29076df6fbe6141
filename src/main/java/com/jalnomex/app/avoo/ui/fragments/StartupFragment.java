/*
 * Decides at app start whether to go straight to the main screen, try an automatic login, or offer
 * register and login choices. A static factory stores a logged-out flag and a delay in the
 * arguments. After the views are built, the splash image is shown and the login container is
 * hidden. onActivityCreated then picks the path: a logged-out start switches to the login
 * fragment. A ready session opens the main activity at once. In every other case an automatic
 * login attempt is posted on a handler after the stored delay. A failed or impossible attempt
 * reveals the login container with its choice list, and onDestroy drops any pending attempt.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.ui.activities.MainActivity;
import com.jalnomex.app.avoo.ui.activities.WebViewActivity;
import com.jalnomex.app.avoo.util.FragmentUtil;
import com.jalnomex.app.avoo.util.ListViewUtil;

public class StartupFragment extends Fragment {

    private View                _btnTerms;
    private View                _containerSplashScreen;
    private View                _containerLogin;
    private ListView            _listChoice;
    // Holds the delayed auto-login, which onDestroy cancels
    private final Handler       _handler = new Handler();

    /**
     * The delay is in milliseconds and is read once by onActivityCreated, which then resets it to
     * zero.
     */
    public static StartupFragment create(boolean logout, long loginDialogDelayMillis) {
        Bundle args = new Bundle();
        args.putBoolean("avo_extra_logged_out", logout);
        args.putLong("avo_extra_startup_dialog_delay", loginDialogDelayMillis);

        StartupFragment instance = new StartupFragment();
        instance.setArguments(args);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.startup_imageview, null);

        onInitChildren(v);
        onInitActionListeners();

        // Starts in the splash state: splash visible and login container gone, until auto-login
        // fails or is not possible.
        dismissStartupDialog();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a still-pending tryAutoLogin so it cannot run and touch getActivity() after the
        // fragment is destroyed.
        _handler.removeCallbacksAndMessages(null);
        dismissStartupDialog();
    }

    private void onInitChildren(View v) {
        _listChoice 				= (ListView)v.findViewById(R.id.avo_startup_choice_list);
        _btnTerms				    = v.findViewById(R.id.avo_startup_link_terms);
        _containerSplashScreen      = v.findViewById(R.id.avo_imageView);
        _containerLogin             = v.findViewById(R.id.avo_container_login);

        // Must run after _listChoice is assigned, because initChoiceList binds the adapter to it
        // and measures it.
        initChoiceList();
    }

    private void onInitActionListeners() {
        _btnTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.avo_terms_title);
                String url = getString(R.string.avo_terms_url);
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("avo_extra_webview_url", url);
                intent.putExtra("avo_extra_webview_titlet", title);
                startActivity(intent);
            }
        });
    }

    /**
     * Fills the inline list with two entries, register and login, each replacing the content of
     * R.id.login_content_frame with the matching fragment.
     */
    private void initChoiceList() {

        SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(getActivity());
        builder.addItem(R.string.dlg_startup_register_title, R.string.dlg_startup_register_summary, R.drawable.avo_ic_profile, new Runnable() {
            @Override
            public void run() {
                Fragment fragment = RegisterFragment.create(null, R.layout.sc_register);

                FragmentUtil.switchFragment(StartupFragment.this.getFragmentManager(),
                    fragment,
                    R.id.login_content_frame,
                    null,
                    true);
            }
        });
        builder.addItem(R.string.dlg_startup_login_title, R.string.dlg_startup_login_summary, R.drawable.avo_ic_login, new Runnable() {
            @Override
            public void run() {
                Fragment fragment = LoginFragment.create(R.layout.sc_login);

                FragmentUtil.switchFragment(StartupFragment.this.getFragmentManager(),
                    fragment,
                    R.id.login_content_frame,
                    null,
                    true);
            }
        });

        builder.bindList(getActivity(), _listChoice, R.layout.dlg_listitem_line);

        // Sizes the list to its widest row plus 100 pixels of margin, so that row is not clipped.
        // For example, a widest row of 400 gives a width of 500.
        int listWidth = ListViewUtil.getWidestView(getActivity(), _listChoice.getAdapter());
        _listChoice.getLayoutParams().width = listWidth + 100;
        Ln.d("avoo", "StartupFragment.initChoiceList() - list width: %d", listWidth);
    }

    /**
     * Only toggles visibility; nothing is dismissed here, and the method is safe to call
     * repeatedly.
     */
    private void dismissStartupDialog() {
        Ln.d("avoo", "StartupFragment.dismissStartupDialog()");
        _containerLogin.setVisibility(View.GONE);

        _containerSplashScreen.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created up front but used only on the logged-out path.
        LoginFragment fragment = LoginFragment.create(R.layout.sc_login);

        boolean loggedout = getArguments().getBoolean("avo_extra_logged_out", false);
        if(loggedout) {
            FragmentUtil.switchFragment(StartupFragment.this.getFragmentManager(),
                fragment,
                R.id.login_content_frame,
                null,
                false);
        } else {
            Ln.d("avoo", "StartupFragment.onActivityCreated() - isOnline: %b, autoLoginPossible: %b, serviceConnected: %b",
                SCCoreFacade.isOnline(),
                SCCoreFacade.instance().isAutoLoginPossible(),
                SCCoreFacade.instance().isConnectedToService());

            // All three checks must pass to skip the login attempt; if any one fails, the delayed
            // tryAutoLogin path runs instead.
            if (SCCoreFacade.isOnline() && SCCoreFacade.instance().isAutoLoginPossible() && SCCoreFacade.instance().isConnectedToService()) {
                startMainActivity();
            } else {
                long dialogDelay = getArguments().getLong("avo_extra_startup_dialog_delay", 0);
                // Arguments survive fragment recreation, so zeroing the stored delay makes a
                // recreated fragment try again at once instead of waiting a second time.
                getArguments().putLong("avo_extra_startup_dialog_delay", 0);
                Ln.d("avoo", "StartupFragment.onActivityCreated() - tryAutoLogin... - delay: %d", dialogDelay);
                // The handler is created on the UI thread with the fragment, so tryAutoLogin runs
                // on the UI thread after the delay.
                _handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tryAutoLogin();
                    }
                }, dialogDelay);
            }
        }
    }

    /**
     * The reverse of dismissStartupDialog: it shows the login container with the choice list and
     * hides the splash.
     */
    private void showStartupDialog() {
        Ln.d("avoo", "StartupFragment.showStartupDialog()");
        _containerLogin.setVisibility(View.VISIBLE);
        _containerSplashScreen.setVisibility(View.GONE);
    }

    /**
     * Builds a dialog with the same register and login entries as the inline list. Cancelling it
     * finishes the activity rather than leaving the user on an empty startup screen.
     */
    private SCChoiceDialog createStartupDialog() {
        SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(getActivity());
        builder.addItem(R.string.dlg_startup_register_title, R.string.dlg_startup_register_summary, R.drawable.avo_ic_profile, new Runnable() {
            @Override
            public void run() {
                Fragment fragment = RegisterFragment.create(null, R.layout.sc_register);

                FragmentUtil.switchFragment(StartupFragment.this.getFragmentManager(),
                    fragment,
                    R.id.login_content_frame,
                    null,
                    true);
            }
        });
        builder.addItem(R.string.dlg_startup_login_title, R.string.dlg_startup_login_summary, R.drawable.avo_ic_login, new Runnable() {
            @Override
            public void run() {
                Fragment fragment = LoginFragment.create(R.layout.sc_login);

                FragmentUtil.switchFragment(StartupFragment.this.getFragmentManager(),
                    fragment,
                    R.id.login_content_frame,
                    null,
                    true);
            }
        });

        SCChoiceDialog dlg = builder.build();
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Ln.d("avoo", "StartupFragment.createStartupDialog() - onCancel");
                StartupFragment.this.getActivity().finish();
            }
        });
        return dlg;
    }

    /**
     * The possibility is checked again here because the state may have changed during the delay.
     * The login runs in the background, and the result code decides the outcome: 0 opens the main
     * activity, and any other code, like the impossible case, shows the login choices.
     */
    private void tryAutoLogin() {
        Ln.d("avoo", "StartupFragment.tryAutoLogin() -  isAutoLoginPossible: %b", SCCoreFacade.instance().isAutoLoginPossible());
        if(SCCoreFacade.instance().isAutoLoginPossible()) {
            new SimpleAsyncTask<Integer>(getActivity()) {
                @Override
                protected Integer doInBackground(Void... voids) {
                    int response = SCCoreFacade.instance().autoLoginIfPossible(StartupFragment.this.getActivity(), true);
                    return response;
                }

                @Override
                protected void onSuccess(Integer result) {
                    // 0 means the auto login succeeded
                    if(result.intValue() == 0) {
                        Ln.d("avoo", "StartupFragment.tryAutoLogin() -  Autologin Success");
                        startMainActivity();
                    } else {
                        Ln.d("avoo", "StartupFragment.tryAutoLogin() -  Autologin Failed: %d", result);
                        showStartupDialog();
                    }
                }
            }.execute();
        } else {
            showStartupDialog();
        }
    }

    /**
     * Copies any extras from the intent that launched this activity onto the new one, so those
     * extras are passed on to MainActivity. It then finishes this activity so Back does not return
     * to startup.
     */
    private void startMainActivity() {
        Ln.d("avoo", "StartupFragment.startMainActivity()");
        Intent intent = new Intent(getActivity(), MainActivity.class);
        if(getActivity().getIntent().getExtras() != null) {
            intent.putExtras(getActivity().getIntent().getExtras());
        }
        startActivity(intent);
        getActivity().finish();
    }


}
