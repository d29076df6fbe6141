/*
 * Displays one calling plan, passed in through the arguments as a serialized SCCredit.CallingPlan,
 * or an empty layout when no plan is given. The plan is read in onCreate, and onCreateView then
 * picks the layout, looks up the text views and fills them from the plan.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevia.sdk.pub.common.SCCredit;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.util.Str;

public class CallingPlanFragment extends Fragment {

    public static CallingPlanFragment create(SCCredit.CallingPlan plan){
        Bundle args = new Bundle();
        args.putSerializable("avo_extra_callingplan_plan", plan);
        CallingPlanFragment f = new CallingPlanFragment();
        f.setArguments(args);
        return f;
    }

    private SCCredit.CallingPlan _plan;
    private TextView _txtName;
    private TextView _txtPrice;
    private TextView _txtMinsUsed;
    private TextView _txtNextBilling;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create() always sets the arguments, so getArguments() is not null here. Because the plan
        // lives in the arguments, it is restored together with the fragment.
        _plan = (SCCredit.CallingPlan) getArguments().getSerializable("avo_extra_callingplan_plan");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;

        // A null plan selects the empty layout. onInitChildren() and updateViews() still run on it.
        if(_plan != null)
            v = inflater.inflate(R.layout.callingplan, null);
        else
            v = inflater.inflate(R.layout.callingplan_empty, null);

        onInitChildren(v);
        updateViews();
        return v;
    }

    /**
     * updateViews uses these views only when a plan exists, so on the empty layout they are never
     * touched.
     */
    private void  onInitChildren(View view){
        _txtName = (TextView) view.findViewById(R.id.app_callingplan_txt_name);
        _txtPrice = (TextView) view.findViewById(R.id.app_callingplan_txt_price);
        _txtMinsUsed = (TextView) view.findViewById(R.id.app_callingplan_txt_mins_used);
        _txtNextBilling = (TextView) view.findViewById(R.id.app_callingplan_txt_next_billing);
    }

    private void updateViews(){
        if(_plan != null){
            String name = "";
            String price = "";
            int minsUsed = _plan.minutesLeft;

            if(!Str.isEmpty(_plan.name)){
                // The name is split on hyphens: the first part becomes the name, the second (if
                // any) becomes the price, and further parts are dropped. For example,
                // "Basic-9.99-x" gives the name "Basic" and the price "9.99".
                String[] parts = _plan.name.split("-");
                name = parts[0];
                if(parts.length > 1)
                    price = parts[1];
            }

            _txtName.setText(name);
            _txtPrice.setText(price);
            // Concatenating with "" turns the int into its decimal text. setText(int) would
            // instead treat the number as a resource id.
            _txtMinsUsed.setText("" + minsUsed);
        }
    }
}
