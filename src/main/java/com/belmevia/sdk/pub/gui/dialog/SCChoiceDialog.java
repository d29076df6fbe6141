/*
 * Shows a list of choices, each a title with an optional summary and icon, and runs the tapped
 * choice's Runnable. Builder collects the Items. build() wraps them in a dialog whose content is a
 * new ListView, while bindList() puts the same Items into a ListView already on a screen. Both
 * paths go through bind, which installs an ItemAdapter and a click listener that dismisses the
 * dialog, when there is one, and then runs the action.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices, each a title with an optional summary and icon, that runs the chosen item's
 * Runnable: as a dialog (build()) or bound into a ListView of a screen (bindList()).
 */
public class SCChoiceDialog extends Dialog {

	private SCChoiceDialog(Context context, List<Item> items) {
		super(context);
		ListView list = new ListView(context);
		bind(list, items, R.layout.dlg_listitem_line, this);
		setContentView(list);
	}

	private static void bind(ListView list, final List<Item> items, int rowLayout, final Dialog dialog) {
		list.setAdapter(new ItemAdapter(list.getContext(), rowLayout, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before the action runs, so it is already closing when
				// the action opens its screen; bindList passes no dialog, so there only the action
				// runs.
				if (dialog != null) dialog.dismiss();
				Runnable action = items.get(position).action;
				// A null action makes the row a choice that only closes the dialog.
				if (action != null) action.run();
			}
		});
	}

	private static class Item {
		final int title;
		final int summary;
		final int icon;
		final Runnable action;

		Item(int title, int summary, int icon, Runnable action) {
			this.title = title;
			this.summary = summary;
			this.icon = icon;
			this.action = action;
		}
	}

	private static class ItemAdapter extends ArrayAdapter<Item> {
		private final int rowLayout;

		ItemAdapter(Context context, int rowLayout, List<Item> items) {
			super(context, rowLayout, items);
			this.rowLayout = rowLayout;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when the list offers one; otherwise rowLayout is inflated.
			// The layout must contain sc_choice_title, while sc_choice_summary and sc_choice_icon
			// may be left out.
			View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
			Item item = getItem(position);
			((TextView) row.findViewById(R.id.sc_choice_title)).setText(item.title);
			TextView summary = (TextView) row.findViewById(R.id.sc_choice_summary);
			if (summary != null) {
				// A summary or icon of 0 means none, and the view is hidden. Visibility is set
				// both ways because a recycled row may still show another item's state.
				summary.setVisibility(item.summary == 0 ? View.GONE : View.VISIBLE);
				if (item.summary != 0) summary.setText(item.summary);
			}
			ImageView icon = (ImageView) row.findViewById(R.id.sc_choice_icon);
			if (icon != null) {
				icon.setVisibility(item.icon == 0 ? View.GONE : View.VISIBLE);
				if (item.icon != 0) icon.setImageResource(item.icon);
			}
			return row;
		}
	}

	public static class Builder {
		private final Context context;
		private final List<Item> items = new ArrayList<Item>();

		public Builder(Context context) {
			this.context = context;
		}

		/** summary and icon: 0 for none. */
		public Builder addItem(int title, int summary, int icon, Runnable action) {
			items.add(new Item(title, summary, icon, action));
			return this;
		}

		/** Shows the items in list, with rows of rowLayout; a tap runs the item. */
		public void bindList(Activity activity, ListView list, int rowLayout) {
			bind(list, items, rowLayout, null);
		}

		public SCChoiceDialog build() {
			return new SCChoiceDialog(context, items);
		}
	}
}
