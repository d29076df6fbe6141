package com.belmevia.sdk.pub.gui.picknumber.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.events.SCNumberPickedEvent;
import com.belmevia.sdk.pub.util.IFilterProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipient picker: a popup that lists the friends and groups with their phone numbers, and
 * takes a typed number. The pick goes to the listener as an SCNumberPickedEvent with the friend's
 * id or the number.
 */
public class PickNumberFactory {
	private final IFilterProvider<SCFriendData, String> filterProvider;
	private final IControllerRequestListener listener;

	/** filterProvider: which friends to offer; null offers all. */
	public PickNumberFactory(IFilterProvider<SCFriendData, String> filterProvider, IControllerRequestListener listener) {
		this.filterProvider = filterProvider;
		this.listener = listener;
	}

	public PopupWindow createPopup(Activity activity, int layout, View anchor, int width, int height) {
		View content = LayoutInflater.from(activity).inflate(layout, null);
		final PopupWindow popup = new PopupWindow(content, width, height, true);
		final List<String> ids = new ArrayList<String>();
		List<String> labels = new ArrayList<String>();
		try {
			for (SCFriendData friend : SCFriendData.dao().queryForAll()) {
				if (filterProvider != null && !filterProvider.accept(friend, null)) continue;
				ids.add(friend.getId());
				labels.add(friend.getManager().getDisplayName());
				for (SCPhoneData phone : friend.getPhoneNumbers()) {
					ids.add(phone.getNumber());
					labels.add(friend.getManager().getDisplayName() + " (" + phone.getNumber() + ")");
				}
			}
		} catch (Exception e) {
			Ln.w("fc_tmp", "PickNumberFactory.createPopup() - %s", e);
		}
		ListView list = (ListView) content.findViewById(R.id.sc_picknumber_list);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick(popup, ids.get(position));
			}
		});
		final TextView number = (TextView) content.findViewById(R.id.sc_picknumber_edit_number);
		content.findViewById(R.id.sc_picknumber_btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtil.isPhoneNumber(number.getText().toString())) pick(popup, number.getText().toString());
			}
		});
		popup.showAsDropDown(anchor);
		return popup;
	}

	private void pick(PopupWindow popup, String id) {
		popup.dismiss();
		listener.onControllerEvent(new SCNumberPickedEvent(id));
	}
}
