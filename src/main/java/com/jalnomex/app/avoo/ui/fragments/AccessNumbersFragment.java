/*
 * Lets the user choose the country whose access number is used for dialing. Clicking the text
 * field or the choose button starts a background task that fetches country entries from
 * SCCoreFacade and parses each one into an AccessNumberEntry. The entries are then shown in a list
 * dialog. Picking a row stores its ISO code in DialManager and refreshes the field through
 * updateCountry, which reads DialManager's smart-dial country and writes its display name into the
 * field.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.pub.util.Validate;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.core.DialManager;
import com.jalnomex.app.avoo.util.LocaleUtil;
import com.jalnomex.app.avoo.util.Str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccessNumbersFragment extends Fragment {

    public static AccessNumbersFragment create() {
        return new AccessNumbersFragment();
    }


    /**
     * Shows the chosen country's name, and also opens the chooser when tapped.
     */
    private EditText _editAccesNumber;
    private View _btnChoose;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's layout_* attributes are not applied.
        View v = inflater.inflate(R.layout.accessnumbers, null);
        // Views must be looked up first, because onInitActionListeners dereferences both fields.
        onInitChildren(v);
        onInitActionListeners();
        return v;
    }


    private void onInitChildren(View v) {
        _editAccesNumber = (EditText) v.findViewById(R.id.app_accessnumbers_edit_number);
        _btnChoose = v.findViewById(R.id.app_accessnumbers_btn_choose);
         // Fills the field from the stored country, so it is already set the first time it is
         // shown.
         updateCountry();
    }

    private void onInitActionListeners() {
        _editAccesNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonChooseClicked();
            }
        });

        _btnChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonChooseClicked();
            }
        });
    }

    private void onButtonChooseClicked() {
        // The fetch and parse run in doInBackground, and onSuccess receives the parsed list; a new
        // dialog is built on every click.
        SimpleAsyncTask<List<AccessNumberEntry>> task = new SimpleAsyncTask<List<AccessNumberEntry>>(getActivity(), 0, null) {
            @Override
            protected List<AccessNumberEntry> doInBackground(Void ... args) {
                List<String> response = SCCoreFacade.instance().getCountriesForAccessNumbers();
                List<AccessNumberEntry> items = new ArrayList<AccessNumberEntry>();
                // A null response gives an empty list, and the dialog is still shown, with no
                // rows.
                if(response != null) {
                    for(String cur : response) {
                        // Bad entries are dropped one at a time: "DE#Berlin" has fewer than three
                        // parts, so its exception is printed and the loop moves on.
                        try {
                            AccessNumberEntry entry = new AccessNumberEntry(cur);
                            items.add(entry);
                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return items;
            }

            @Override
            protected void onSuccess(List<AccessNumberEntry> items) {

                Dialog dlg = createChoiceDialog(items);
                dlg.show();
            }
        };

        task.execute();
    }



    /**
     * Lists each entry as its toString text ("name\n(number)") instead of two separate fields; a
     * choice is handled the same way as in createChoiceDialog.
     */
    private Dialog createChoiceDialog_old(final List<AccessNumberEntry> items) {
        final String[] nameItems = toStringArray(items);


        Ln.d("c2app", "AccessNumbersFragment.createChoiceDialog() - items: %s -> %s",
                Arrays.toString(items.toArray()),
                Arrays.toString(nameItems));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_accessnumbers_dlg_choose_title)
               .setItems(nameItems, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int item) {
                       // The clicked position is the index into items, because rows are built in
                       // list order.
                       final AccessNumberEntry entry = items.get(item);
                       String countryIso = entry.iso2;
                       DialManager.instance().setAccessNumberCountry(countryIso);
                       updateCountry();
                   }
               });

        return builder.create();
    }

    /**
     * Each row shows the country name and the number in separate TextViews of the item layout.
     */
    private Dialog createChoiceDialog(final List<AccessNumberEntry> items) {
        // Although the array is only logged, building it calls toString on every entry, which adds
        // the "+" prefix to each number before the adapter shows it.
        final String[] nameItems = toStringArray(items);


        Ln.d("c2app", "AccessNumbersFragment.createChoiceDialog() - items: %s -> %s",
                Arrays.toString(items.toArray()),
                Arrays.toString(nameItems));

        ArrayAdapter<AccessNumberEntry> adapter = new ArrayAdapter<AccessNumberEntry>(
                getActivity(),
                R.layout.app_accessnumber_listitem,
                items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Reuses a recycled row when one is given, otherwise inflates a new one.
                if (v == null) {
                    LayoutInflater vi;
                    vi = (LayoutInflater) getActivity().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.app_accessnumber_listitem,
                            null);
                }
                TextView txtName = (TextView) v.findViewById(R.id.txt_name);
                TextView txtNumber = (TextView) v.findViewById(R.id.txt_number);
                txtName.setText(getItem(position).getName());
                // Number is null for bare two-letter entries, so that row shows no number.
                txtNumber.setText(getItem(position).number);
                return v;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_accessnumbers_dlg_choose_title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        final AccessNumberEntry entry = items.get(item);
                        String countryIso = entry.iso2;
                        DialManager.instance().setAccessNumberCountry(countryIso);
                        updateCountry();
                    }
                });
        return builder.create();
    }


    /**
     * Leaves the field unchanged when no country code is stored, or when it has no country name.
     */
    private void updateCountry() {
        String countryIso = DialManager.instance().getSmartDialCountry();
        if(!Str.isEmpty(countryIso)) {
            String countryName = LocaleUtil.getCountryFromIso2(countryIso);

            Ln.d("c2app", "AccessNumbersFragment.updateCountry() - countryIso: %s, countryName: %s",
                    countryIso,
                    countryName);


            if(!Str.isEmpty(countryIso, countryName)) {
                _editAccesNumber.setText(countryName);
            }
        }
    }



    /**
     * A null list yields an empty array; each name comes from toString, which may also change the
     * entry's number.
     */
    private static String [] toStringArray(List<AccessNumberEntry> list ) {
        final String[] names;
        if(list == null) {
            names = new String [0];
        }
        else {
            names = new String [list.size()];
            for(int i = 0; i < list.size(); i++) {
                names[i] = list.get(i).toString();
            }

        }

        return names;
    }

    /**
     * Parses "ISO2#CITY#NUMBER" strings: "AT#Vienna#4312345" gives iso2 "AT", city "Vienna" and
     * number "4312345". Any parts beyond the third are ignored. A bare two-letter string is taken
     * as iso2 alone, leaving city and number null.
     */
    private class AccessNumberEntry {
        public AccessNumberEntry(String entry) {
            Validate.notEmpty(entry, "entry must not be null!");
            if(entry.length() == 2) {
                this.iso2 = entry;
            }
            else {
                String[] parts = entry.split("#");
                // Any string that is not two characters long and has fewer than two "#"
                // separators, such as "DEU", is rejected here.
                if (parts.length < 3) {
                    throw new IllegalArgumentException(String.format("wrong format: %s, should be: ISO2#CITY#NUMBER", entry));
                }
                this.iso2 = parts[0];
                this.city = parts[1];
                this.number = parts[2];
            }

        }
        public String iso2;
        public String number;
        public String city;

        public String getName() {
            String countryName = LocaleUtil.getCountryFromIso2(iso2);
            return countryName;
        }
        
        @Override
        public String toString() {
            
            final String result;
            
            // For example, iso2 "AT" with number "4312345" gives "Austria\n(+4312345)", assuming
            // LocaleUtil maps AT to Austria. The prefix check keeps repeated calls from adding a
            // second "+".
            if(Str.isEmpty(iso2)) {
                result = "Invalid";
            }
            else {
                // Stores the "+" prefix in the field, so the list item shows it as well
                if(number != null && !number.startsWith("+") ) {
                    number = "+" + number;
                }
                
                if(number != null) {                    
                    result = String.format("%s\n(%s)", getName(), number);
                }
                else {
                    result = getName();
                }
            }
            
            return result;
        }
    }
}
