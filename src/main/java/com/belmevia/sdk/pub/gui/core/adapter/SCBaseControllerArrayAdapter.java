/*
 * Adapts a List of items to rows driven by controllers. getView reuses the recycled row view or
 * inflates the layout, replaces the row's controller with a new one from the factory, applies the
 * per-row decorator from onCreateDecorator if any, and creates the controller with the activity
 * when the context is one. The section header is worked out on each call by comparing an item's
 * group with the previous item's.
 */
package com.belmevia.sdk.pub.gui.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belmevia.sdk.pub.gui.core.controller.IListItemController;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

import java.util.List;

/**
 * The list counterpart of SCBaseControllerCursorAdapter: each row of the list gets a controller
 * from the factory F, and a section header where getGroupName changes.
 */
public abstract class SCBaseControllerArrayAdapter<D, C extends IListItemController<D, ?>, F extends IListItemControllerFactory<D, C>, Dec extends IDecorator<C>> extends ArrayAdapter<D> {
	private final int layout;
	private final F factory;
	private final SCViewDescription viewDescription;

	public SCBaseControllerArrayAdapter(Context context, List<D> items, int layout, F factory, SCViewDescription viewDescription, int flags) {
		super(context, layout, items);
		this.layout = layout;
		this.factory = factory;
		this.viewDescription = viewDescription;
	}

	protected Dec onCreateDecorator(C controller) {
		return null;
	}

	/** The section of an item; null: no headers. */
	protected String getGroupName(D item) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
		D item = getItem(position);
		C controller = SCBaseControllerCursorAdapter.newRowController(view, item, factory, viewDescription);
		Dec dec = onCreateDecorator(controller);
		if (dec != null) controller.setDecorator(dec);
		controller.onCreate(getContext() instanceof Activity ? (Activity) getContext() : null, factory.getResultDispatcher());
		String group = getGroupName(item);
		// Example: groups A, A, B give headers at positions 0 (A) and 2 (B); a null group never
		// gets one, and A, B, A gives a header on every row.
		boolean start = group != null && (position == 0 || !group.equals(getGroupName(getItem(position - 1))));
		SCBaseControllerCursorAdapter.showSectionHeader(view, start ? group : null);
		return view;
	}
}
