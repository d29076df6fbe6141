/*
 * Adapts a cursor to rows driven by controllers. Section headers are worked out once per cursor,
 * at construction and on every swapCursor, into a position-to-name map, so bindView only looks
 * them up. bindView turns the cursor's current row into data with onCreateData, gives the row view
 * a fresh controller from the factory, decorates and creates it; the two static helpers are shared
 * with SCBaseControllerArrayAdapter.
 */
package com.belmevia.sdk.pub.gui.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.controller.IListItemController;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

/**
 * A cursor adapter whose rows each get a controller from the factory F, over the data D that
 * onCreateData reads from the cursor. Rows are grouped under section headers (the row's
 * sc_list_section_header view, where the layout has one) where getGroupName changes.
 */
public abstract class SCBaseControllerCursorAdapter<D, C extends IListItemController<D, ?>, F extends IListItemControllerFactory<D, C>, Dec extends IDecorator<C>> extends CursorAdapter {
	private final int layout;
	/**
	 * One decorator for all rows; when set, onCreateDecorator is never asked.
	 */
	private final Dec decorator;
	private final F factory;
	private final SCViewDescription viewDescription;
	/**
	 * Maps the position of a section's first row to its name; positions without an entry show no
	 * header.
	 */
	private final SparseArray<String> sections = new SparseArray<String>();

	/** decorator: styles every row; null has onCreateDecorator make one per row. */
	public SCBaseControllerCursorAdapter(Context context, Cursor c, int layout, Dec decorator, F factory, SCViewDescription viewDescription, int flags) {
		super(context, c, flags);
		this.layout = layout;
		this.decorator = decorator;
		this.factory = factory;
		this.viewDescription = viewDescription;
		// This runs inside the constructor, so a subclass's onPreCalculateSectionHeaders and
		// getGroupName run before that subclass's own fields are set.
		calculateSectionHeaders();
	}

	protected abstract D onCreateData(Cursor c);

	protected Dec onCreateDecorator(C controller) {
		return null;
	}

	/** Called before the section headers are worked out for a new cursor. */
	protected void onPreCalculateSectionHeaders() {
	}

	/** The section of the cursor's current row; null: no headers. */
	protected String getGroupName(Cursor cursor, int groupColumn) {
		return null;
	}


	@Override
	public Cursor swapCursor(Cursor newCursor) {
		Cursor old = super.swapCursor(newCursor);
		calculateSectionHeaders();
		return old;
	}

	private void calculateSectionHeaders() {
		sections.clear();
		Cursor c = getCursor();
		if (c == null || c.isClosed()) return;
		onPreCalculateSectionHeaders();
		String last = null;
		// Walks every row until moveToPosition fails past the end; getGroupName always gets -1 as
		// its column.
		for (int i = 0; c.moveToPosition(i); i++) {
			String group = getGroupName(c, -1);
			// Example: groups A, A, null, B give entries {0: A, 3: B}; a null between equal names
			// resets the run, so A, null, A gives {0: A, 2: A}.
			if (group != null && !group.equals(last)) sections.put(i, group);
			last = group;
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(layout, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		C controller = newRowController(view, onCreateData(cursor), factory, viewDescription);
		Dec dec = decorator != null ? decorator : onCreateDecorator(controller);
		if (dec != null) controller.setDecorator(dec);
		controller.onCreate(context instanceof Activity ? (Activity) context : null, factory.getResultDispatcher());
		showSectionHeader(view, sections.get(cursor.getPosition()));
	}

	/** Gives the row view a new controller for data, destroying the one it had; the caller creates it. */
	static <D, C extends IListItemController<D, ?>> C newRowController(View view, D data, IListItemControllerFactory<D, C> factory, SCViewDescription vd) {
		Object old = view.getTag();
		// For an SCBaseController this unregisters the old controller from its result dispatcher
		// and drops its pending handler work before the row is reused.
		if (old instanceof IController) ((IController<?>) old).onDestroy();
		C controller = factory.onCreateController(view, vd, data);
		view.setTag(controller);
		return controller;
	}

	/** Shows header above the row, or hides the header view for null. */
	static void showSectionHeader(View row, String header) {
		TextView v = (TextView) row.findViewById(R.id.sc_list_section_header);
		if (v == null) return;
		v.setText(header);
		v.setVisibility(header == null ? View.GONE : View.VISIBLE);
	}
}
