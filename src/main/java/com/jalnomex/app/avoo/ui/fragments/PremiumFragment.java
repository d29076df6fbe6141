/*
 * Shows a list of premium features and opens the matching screen when a row is tapped.
 * createAdapter fills two parallel lists in the same order: the row data for a SimpleAdapter, and
 * _items, which holds each row's feature id. selectItem turns a tapped position back into that id
 * and switches on it. Most rows replace the current fragment in the activity's content container,
 * while the invite row starts the SDK's add-friend screen. initChildren must run before initList,
 * which uses the list view it finds.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCMoneyAmount;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.util.FragmentUtil;
import com.j256.ormlite.stmt.PreparedQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PremiumFragment extends Fragment{

    /**
     * These are feature ids, not list positions; a row maps to its id only through _items.
     */
    private static final int ITEM_GROUPCALL = 0;
    private static final int ITEM_GROUPMESSAGE = 1;
    private static final int ITEM_GROUPVIDEO = 2;
    private static final int ITEM_INVITE = 3;
    private static final int ITEM_SECURE = 4;
    private static final int ITEM_CALLBACK = 5;
    private static final int ITEM_ACCESS_NUBERS = 6;
    private static final int ITEM_CALLING_PLAN = 7;

    private ListView _listView;
    /**
     * Feature id per row, index-aligned with the adapter data; it is cleared and refilled on each
     * adapter build.
     */
    private List<Integer> _items = new ArrayList<Integer>();

    public static PremiumFragment create() {
        PremiumFragment f = new PremiumFragment();
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.premium, container, false);
        initChildren(v);
        initList();
        return v;
    }

    private void initList() {
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        ListAdapter adapter = createAdapter();
        _listView.setAdapter(adapter);
    }

    private void initChildren(View v) {

        _listView = (ListView) v.findViewById(R.id.premium_list);

    }


    private ListAdapter createAdapter() {
        Ln.d("avoo", "PremiumFragment.createAdapter()");
        try {
            // Queries the call events; the results are not used
            SCBoardEventData.dao().queryForAll();
            PreparedQuery<SCBoardEventData> query =
                    SCBoardEventData.dao().queryBuilder().
                    selectColumns(SCBoardEventData.PROJECTION_ALL).
                    where().
                    in("type", "CallIn", "CallOut").prepare();
            SCBoardEventData.dao().query(query);
        }
        catch (Exception e) {
            // A failed query is only printed, so the list is built either way.
            e.printStackTrace();
        }
        // Cleared first so that a rebuild cannot leave stale ids that would misalign positions.
        _items.clear();
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        addListItem(data, ITEM_GROUPCALL, R.drawable.avo_ic_group, R.string.avo_premeium_groupcall);
        addListItem(data, ITEM_GROUPMESSAGE, R.drawable.avo_ic_groupmessage, R.string.avo_premeium_groupmessage);
        addListItem(data, ITEM_GROUPVIDEO, R.drawable.avo_ic_video, R.string.avo_premeium_groupvideo);
        addListItem(data, ITEM_INVITE, R.drawable.avo_icon_envelope, R.string.avo_premeium_invite);

        // ITEM_SECURE gets no row, so positions after the invite row are shifted: position 4 holds
        // ITEM_CALLBACK (5), 5 holds ITEM_ACCESS_NUBERS (6) and 6 holds ITEM_CALLING_PLAN (7).
        addListItem(data, ITEM_CALLBACK, R.drawable.app_icon_callback, R.string.avo_premeium_callback);
        addListItem(data, ITEM_ACCESS_NUBERS, R.drawable.app_icon_accessnumbers, R.string.avo_premeium_access_numbers);
        addListItem(data, ITEM_CALLING_PLAN, R.drawable.app_icon_callingplan, R.string.avo_premeium_calling_plan);

        // The icon and text keys of each row map, in that order, to the drawer item's image and
        // text views.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.sc_drawer_list_item,
                new String[] {"icon", "text"},
                new int[] { R.id.drawer_image, R.id.drawer_text });
        Ln.d("avoo", "PremiumFragment.onUpdateList() - adapter size: %d", adapter.getCount());
        return adapter;
    }

    /**
     * The text is resolved to a string right away, so this needs the fragment to be attached to
     * its activity.
     */
    private Map<String, Object> createListItemData(int icon, int text) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("icon", icon);
        item.put("text", getActivity().getString(text));
        return item;
    }

    /**
     * Appends the row data and its id together, which keeps both lists the same length and order;
     * a null list is replaced by a new one, and that list is returned.
     */
    private List<Map<String, Object>> addListItem(List<Map<String, Object>> list, int id, int icon, int text) {
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
        }
        list.add(createListItemData(icon, text));
        _items.add(id);
        return list;
    }

    private void selectItem(int position) {
        // The position is translated to a feature id through _items, because ids and positions
        // differ once an id has no row.
        int item = _items.get(position);
        switch (item) {
            case ITEM_GROUPCALL: {
                // Each group action opens SelectGroupFragment with its own action constant, in
                // place of the current content.
                Fragment f = SelectGroupFragment.create(SelectGroupFragment.ACTION_CALL);
                FragmentUtil.switchFragment(this, f, android.R.id.content);
                break;
            }
            case ITEM_GROUPMESSAGE: {
                Fragment f = SelectGroupFragment.create(SelectGroupFragment.ACTION_MESSAGE);
                FragmentUtil.switchFragment(this, f, android.R.id.content);
                break;
            }
            case ITEM_GROUPVIDEO: {
                Fragment f = SelectGroupFragment.create(SelectGroupFragment.ACTION_VIDEO);
                FragmentUtil.switchFragment(this, f, android.R.id.content);
                break;
            }
            case ITEM_INVITE:
                // Opens the SDK add-friend screen with no handler and the sc_addfriend layout,
                // instead of switching fragments.
                C2CallSdk.startControl().openAddFriend(getActivity(),
                    null, //handler
                    R.layout.sc_addfriend, //rid
                    StartType.Auto);
                break;
            case ITEM_SECURE:
                break;
            case ITEM_CALLBACK:
                // This f is declared in the switch body, whose scope covers all later cases, so
                // the next two cases assign to the same variable.
                Fragment f = CallbackFragment.create();
                FragmentUtil.switchFragment(this, f, android.R.id.content);
                break;
            case ITEM_ACCESS_NUBERS:
                f = AccessNumbersFragment.create();
                FragmentUtil.switchFragment(this, f, android.R.id.content);
                break;
            case ITEM_CALLING_PLAN:
                SCMoneyAmount cost = new SCMoneyAmount(899, .01, SCCurrency.Dollar);
                SCCredit.CallingPlan cp = null;
                // The first calling plan of the current credit is passed on if there is one; with
                // no credit, no list or an empty list, CallingPlanFragment receives null.
                SCCredit credit = SCCoreFacade.instance().getCredit();
                if(credit != null && credit.getCallingPlans() != null && credit.getCallingPlans().size() > 0){
                    cp = credit.getCallingPlans().get(0);
                }
                f = CallingPlanFragment.create(cp);
                FragmentUtil.switchFragment(this, f, android.R.id.content);
                break;
            default:
                // Any id without a case fails with the tapped position in the message.
                throw new IllegalStateException("No item found at position: " + position);
        }
    }
}
