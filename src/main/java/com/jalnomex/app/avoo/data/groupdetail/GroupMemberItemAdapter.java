/*
 * Lists a group's members from a cursor, with a letter header above each run of names that share
 * an initial. newView stacks the inflated section layout over the parent's row in a vertical
 * LinearLayout. bindView binds the member row, then compares this row's initial with the previous
 * row's to show or hide the header. The initial comes from building the member from the current
 * cursor row, so the headers come out right only when the cursor is ordered by display name.
 */
package com.jalnomex.app.avoo.data.groupdetail;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCGroupDetailLoaderHandler;
import com.belmevia.sdk.pub.gui.groupmembers.controller.IGroupMemberListItemController;
import com.belmevia.sdk.pub.gui.groupmembers.controller.IGroupMemberListItemControllerFactory;

import java.util.Locale;

/**
 * The group's members by name, under an index: each row is the section layout (its title view shows
 * the initial where it changes, else it is hidden) above the member's row.
 */
public class GroupMemberItemAdapter extends SCBaseControllerCursorAdapter<SCFriendData, IGroupMemberListItemController, IGroupMemberListItemControllerFactory, IDecorator<IGroupMemberListItemController>> {
    private final int _sectionLayout;
    private final int _sectionTitleId;

    public GroupMemberItemAdapter(Context context, SCFriendGroup group, Cursor cursor, int layout, int sectionLayout, int sectionTitleId,
                                  IGroupMemberListItemControllerFactory factory, SCViewDescription vd, int flags) {
        super(context, cursor, layout, null, factory, vd, flags);
        _sectionLayout = sectionLayout;
        _sectionTitleId = sectionTitleId;
    }

    @Override
    protected SCFriendData onCreateData(Cursor c) {
        return SCGroupDetailLoaderHandler.createMember(c);
    }

    @Override
    protected String getGroupName(Cursor cursor, int groupColumn) {
        String name = onCreateData(cursor).getManager().getDisplayName();
        // Takes the first character upper-cased in the default locale, e.g. "maria" gives "M"; an
        // empty name gives "", so all empty names share one header.
        return name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.addView(LayoutInflater.from(context).inflate(_sectionLayout, row, false));
        // The parent's row is inflated into the stack as its second child, under the header.
        row.addView(super.newView(context, cursor, row));
        return row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        String section = getGroupName(cursor, -1);
        // At the first row moveToPrevious fails and the comparison is skipped, so the header
        // shows. For names Ben, Bob and Cara the header is shown, hidden, then shown with B, B, C.
        boolean first = !cursor.moveToPrevious() || !section.equals(getGroupName(cursor, -1));
        // Puts the cursor back on the current row. A failed moveToPrevious from the first row
        // leaves it before the first row, and a successful one leaves it on the previous row, so
        // one moveToNext restores it in both cases.
        cursor.moveToNext();
        // Text and visibility are set on every bind, because a reused row view still carries the
        // header state of the row it showed before.
        TextView title = (TextView) view.findViewById(_sectionTitleId);
        title.setText(section);
        title.setVisibility(first ? View.VISIBLE : View.GONE);
    }
}
