/*
 * A login screen built on the inherited login fragment. It adds two things once the base class has
 * created its controller: the keyboard's Done action on the password field submits the login, and
 * a label shows the app's version name. create() builds instances with an optional layout id in
 * the arguments. onCreateView stores the root view, and onControllerPostCreate then reads that
 * stored view, so it relies on onCreateView having run first.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.fragments.SCLoginFragment;
import com.belmevia.sdk.pub.gui.login.controller.ILoginController;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.util.FragmentUtil;
import com.jalnomex.app.avoo.util.Str;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends SCLoginFragment {

    /**
     * Root view returned by the superclass in onCreateView. onControllerPostCreate searches it for
     * the version label, so it must be set before the controller callback arrives.
     */
    private View _view;

    /**
     * Arguments are always set, even when empty. A layoutId of 0 leaves out the "sc_extra_layout"
     * key entirely, while any other id is stored under it. For example, create(0) yields an empty
     * Bundle.
     */
    public static LoginFragment create(int layoutId){
        Bundle args = new Bundle();
        if(layoutId != 0){
            args.putInt("sc_extra_layout", layoutId);
        }
        LoginFragment f = new LoginFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates and returns the view. It is kept in _view because the version
        // label is looked up later, outside this method.
        _view = super.onCreateView(inflater, container, savedInstanceState);
        onInitChildren(_view);
        onInitActionListeners();

        return _view;
    }

    private void onInitChildren(View v){

    }

    private void onInitActionListeners(){

    }

    @Override
    protected void onControllerPostCreate(ILoginController controller) {
        super.onControllerPostCreate(controller);
        // The listener is attached to the password field only, so Done pressed on the username
        // field does not reach this handler.
        controller.getViewHolder().getItemEditPassword().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                Ln.d("avoo", "LoginFragment.onEditorAction() - actionId: %d, event: %s", actionId, event);
                boolean result = false;
                // "Done" on the password field triggers the login if both fields are filled
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!Str.isEmpty(controller.getViewHolder().getUsername(),
                            controller.getViewHolder().getPassword())) {
                        // Login goes through the same handler as the login button, with that
                        // button passed as the clicked view, so Done and a tap follow one path.
                        controller.onButtonLoginClick(controller.getViewHolder().getItemButtonLogin());
                    }
                    // Done is reported as handled even when the fields are empty and no login
                    // starts. Every other action id returns false, which leaves it to the widget's
                    // default handling.
                    result = true;
                }

                return result;
            }
        });

        // The label id must exist in whichever layout the superclass inflated; otherwise
        // findViewById returns null and setText throws.
        TextView labelVersion = (TextView) _view.findViewById(R.id.login_txt_version);
        labelVersion.setText(getVersion());
    }

    /**
     * Returns the manifest version name, or an empty string when the lookup fails. Any exception
     * is printed and swallowed, including the NullPointerException raised when the fragment has no
     * activity, so callers always get a non-null string unless versionName itself is null.
     */
    private String getVersion(){
        String result = "";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            if(pInfo != null){
                result = pInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void onRegisterClicked(){
        Fragment f = RegisterFragment.create(null, R.layout.sc_register);
        FragmentUtil.switchFragment(getFragmentManager(), f, R.id.login_content_frame, null, true);
    }

    private void batchRegister(){
        final List<SCRegistrationData> list = new ArrayList<SCRegistrationData>();
        list.add(new SCRegistrationData("Anton", "Beispiel", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Erika", "Musterfrau", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Annabelle", "Müller", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Amalie", "Schmidt", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Danice", "Schneider", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Dolores", "Fisher", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Elena", "Weber", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Cloe", "Meyer", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Luzia", "Wagner", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Irmtrud", "Becker", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Maike", "Schulz", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Tobias", "Hoffmann", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Clemens", "Schäfer", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Eberhard", "Koch", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Raimund", "Bauer", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Lienhard", "Richter", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Lucien", "Klein", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Volkert", "Wolf", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Terry", "Schröder", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));
        list.add(new SCRegistrationData("Uwe", "Neumann", "Germany", "x" + list.size() + "@test.example", "123456", "devid123456"));

        new Thread(){
            @Override
            public void run() {
                for(SCRegistrationData rd : list){
                    Ln.d("avoo", "register: %s", rd.getEmail());
                    int ret = SCCoreFacade.instance().registerNewUser(rd);
                    Ln.d("avoo", "register: %s -> %d", rd.getEmail(), ret);
                }
            }
        }.start();


    }
}
