/*
 * Builds and shows a focusable drop-down popup for picking a recipient: loadEntries() reads every
 * friend from the database into rows, an ArrayAdapter lists them, and the filter field narrows the
 * list as the user types. A row click, or the OK button with a valid typed phone number, goes
 * through pick(), which closes the popup and sends an SCNumberPickedEvent to the listener. Each
 * createPopup call reloads the entries and wires a fresh popup.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCNumberPickedEvent;
import com.belmevia.sdk.pub.gui.picknumberlistitem.controller.SCPickNumberListItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup that lists the friends and groups with their phone numbers, filtered by the text typed
 * into it, and hands the id (or number) picked, or the phone number typed and confirmed, to its
 * listener as NumberPicked.
 */
public class PickNumberFactory {
	/**
	 * May be null; createPopup then uses the SDK's default pickNumber description.
	 */
	private final SCViewDescription vd;
	private final IControllerRequestListener listener;

	/** @param vd the popup's description; null for C2CallSdk.vd().pickNumber() */
	public PickNumberFactory(SCViewDescription vd, IControllerRequestListener listener) {
		this.vd = vd;
		this.listener = listener;
	}

	public PopupWindow createPopup(Activity context, int layout, View anchor, int width, int height) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		final SCPickNumberViewHolder holder = new SCPickNumberViewHolder(view, vd != null ? vd : C2CallSdk.vd().pickNumber());
		// The focusable flag lets the popup's filter field take keyboard input.
		final PopupWindow popup = new PopupWindow(view, width, height, true);
		// Rows use the sc_picknumber_listitem layout; ArrayAdapter writes each entry's toString(),
		// the name, into sc_picknumber_txt_name, and getView adds the detail below.
		final ArrayAdapter<Entry> adapter = new ArrayAdapter<Entry>(context, R.layout.sc_picknumber_listitem,
				R.id.sc_picknumber_txt_name, loadEntries()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				SCPickNumberListItemViewHolder item = new SCPickNumberListItemViewHolder(row, C2CallSdk.vd().pickNumberListItem());
				item.getItemTextNumber().setText(getItem(position).detail);
				return row;
			}
		};
		holder.getItemList().setAdapter(adapter);
		holder.getItemList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A friend row hands on the friend's id, a phone row the number itself.
				pick(popup, adapter.getItem(position).id);
			}
		});
		if (holder.getItemEditFilter() != null) {
			holder.getItemEditFilter().addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// ArrayAdapter's filter matches on toString(), so a friend's row and its phone
					// rows, which share the name, are kept or dropped together.
					adapter.getFilter().filter(s);
				}
			});
		}
		if (holder.getItemButtonOk() != null) {
			holder.getItemButtonOk().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String number = holder.getItemEditFilter().getText().toString();
					// Text that is not a phone number is ignored and the popup stays open.
					if (StringUtil.isPhoneNumber(number)) pick(popup, number);
				}
			});
		}
		popup.showAsDropDown(anchor);
		return popup;
	}

	private void pick(PopupWindow popup, String id) {
		// Dismissed before the event is sent, so the listener sees the popup already closed.
		popup.dismiss();
		listener.onControllerEvent(new SCNumberPickedEvent(id));
	}

	/** The friends and groups by name, each followed by its phone numbers; the name is what the filter matches. */
	private static List<Entry> loadEntries() {
		List<Entry> entries = new ArrayList<Entry>();
		try {
			// Friends in ascending displayname order, each followed by one row per phone number;
			// e.g. a friend with two numbers gives three rows.
			for (SCFriendData friend : SCFriendData.dao().queryBuilder().orderBy("displayname", true).query()) {
				String name = friend.getManager().getDisplayName();
				entries.add(new Entry(friend.getId(), name, friend.getEmail()));
				for (SCPhoneData phone : friend.getPhoneNumbers()) {
					entries.add(new Entry(phone.getNumber(), name, phone.getNumber()));
				}
			}
		} catch (Exception e) {
			// On any failure the rows read so far are still returned, possibly none.
			Ln.w("fc_tmp", "PickNumberFactory.loadEntries() - %s", e);
		}
		return entries;
	}

	private static class Entry {
		final String id;
		final String name;
		final String detail;

		Entry(String id, String name, String detail) {
			this.id = id;
			this.name = name;
			// A missing detail becomes empty text in the row's number view.
			this.detail = detail == null ? "" : detail;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
