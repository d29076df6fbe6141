/*
 * Binds a cursor of device contacts to list-item controllers, turning each row into an
 * SCFriendData that holds the contact id and display name. Section headers come from the first
 * letter of each display name, upper-cased.
 */
package com.jalnomex.app.avoo.data.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemController;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.jalnomex.app.avoo.data.contactsitem.ContactListItemDecorator;

public class ContactsAdapter extends SCBaseControllerCursorAdapter<SCFriendData, IContactListItemController, IContactListItemControllerFactory, IDecorator<IContactListItemController>> {

	/**
	 * Set from the DISPLAY_NAME column index before section headers are built; if the cursor is
	 * already closed it keeps its previous value.
	 */
	private int _groupColumn;
	
	public ContactsAdapter(Context context, Cursor c, int resId,
			IContactListItemControllerFactory itemMediatorFactory,
			SCViewDescription viewDescription, int flags) {
		super(context, c, resId, null, itemMediatorFactory, viewDescription, flags);
	
		
	}
	
	@Override
	protected SCFriendData onCreateData(Cursor c) {
		// Relies on the loader's projection order: column 0 is _ID and column 1 is DISPLAY_NAME.
		long id = c.getLong(0);
		String name =  c.getString(1);
		SCFriendData data = new SCFriendData();
		data.setId("" + id);
		data.setDisplayName(name);
		data.setUserType(5);

		return data;
	}

	@Override
	protected IDecorator<IContactListItemController> onCreateDecorator(IContactListItemController controller) {
		return new ContactListItemDecorator();
	}

	@Override
	protected void onPreCalculateSectionHeaders() {
		if (getCursor().isClosed()) {
			Ln.w("c2app", "* * * Warning - ContactsAdapter.onPreCalculateSectionHeaders() - cursor is already closed!");
		} else {
		_groupColumn = getCursor().getColumnIndex(Contacts.DISPLAY_NAME);
		}
	}

	@Override
	protected String getGroupName(Cursor cursor, int groupColumn) {
		// Reads the name from column 1 through onCreateData, not from groupColumn; e.g. "maria"
		// gives "M", and a null or empty name gives "".
		SCFriendData data = onCreateData(cursor);
		String name = data.getDisplayName();
		Ln.d("c2app", "ContactsAdapter.getGroupName() - name: %s", name);
		String result = StringExtra.isNullOrEmpty(name) ? "" : ("" + name.charAt(0)).toUpperCase();
		return result;
	}
	
}
