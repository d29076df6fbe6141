/*
 * Loads device contacts that have a phone number into a ContactsAdapter, narrowed by the current
 * ContactsListFilter and by optional search text. getQuerySelection builds the base SQL selection
 * for the filter, and onCreateLoader adds the phone-number and name clauses and builds a
 * CursorLoader on the default contacts directory. Changing the filter or receiving an
 * AppUserUpdateEvent calls restart, which rebuilds the loader. Event-bus subscription lasts from
 * onCreate to onDestroy.
 */
package com.jalnomex.app.avoo.data.contacts;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Directory;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCFavoriteData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemController;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemControllerFactory;
import com.belmevia.sdk.pub.gui.contacts.loader.SCContactsLoaderHandler;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.Validate;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.core.UserCache;
import com.jalnomex.app.avoo.events.AppUserUpdateEvent;
import com.jalnomex.app.avoo.util.DBUtil;
import com.jalnomex.app.avoo.util.Debug;
import com.jalnomex.app.avoo.util.QuerySelection;
import com.jalnomex.app.avoo.util.Str;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ContactsLoaderHandler extends SCContactsLoaderHandler{
	/**
	 * Defaults to All, and every change through setFilter reloads the list.
	 */
	private ContactsListFilter _filter = ContactsListFilter.All;
	
	public ContactsLoaderHandler(
			ILoaderHandlerContextProvider contextProvider,
			IListViewProvider listViewProvider,
			IContactListItemControllerFactory itemMediatorFactory,
			SCViewDescription itemviewDescription,
			IFilterProvider<SCFriendData, String> filterProvider) {
		super(contextProvider, listViewProvider, itemMediatorFactory, itemviewDescription, filterProvider);
		
	}
	
	public Context getContext() {
		return getContextProvider().getLoaderActivity().getLoaderContext();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Subscribes so AppUserUpdateEvent reaches onEvent; onDestroy unsubscribes before the
		// superclass tears down.
		SCCoreFacade.instance().subscribe(this);
	}
	
	@Override
	public void onDestroy() {
		SCCoreFacade.instance().unsubscribe(this);
		super.onDestroy();
	}
	
	@Override
	protected SCBaseControllerCursorAdapter<SCFriendData, IContactListItemController, IContactListItemControllerFactory, IDecorator<IContactListItemController>> onCreateAapder(
			Cursor c) {
		Ln.d("c2app", "ContactsLoaderHandler.onCreateAapder()");
		return new ContactsAdapter(getContext(), c, R.layout.sc_friend_listitem, getItemMediatorFactory(), getItemViewDescription(), 0);
	}
	
	@SCEventCallback 
	public void onEvent(AppUserUpdateEvent evt) {
		Ln.d("avoo", "ContactsLoaderHandler.onEvent(SwytchUserUpdateEvent)");
		// Reloading lets the Swytch filter pick up the contact ids now held in UserCache.
		restart();
	}
	
	public void setFilter(ContactsListFilter filter) {
		// Rejects null before assigning, so getQuerySelection always finds a valid filter.
		Validate.notNull(filter, "filter must not be null");
		_filter = filter;
		restart();
	}
	
	private QuerySelection getQuerySelection() throws SQLException {
		QuerySelection querySel = new QuerySelection(); 
		// "1" is always true in SQL, so every later clause can be added as " AND ..." without
		// checking whether it is the first one.
		querySel.selection = "1";
		querySel.args = new ArrayList<String>();
		switch(_filter) {
		case Swytch: {
			Set<Long> swytchIds = UserCache.instance().getAllContactIds();
			String swytchUserSet = DBUtil.toSelectionSet(swytchIds);
			Ln.d("swytch", "ContactsLoaderHandler.getQuerySelection() - swytch user set: %s", swytchUserSet);
			querySel.selection += " AND _id IN " + swytchUserSet;
			break;
		}
		case All: {
			break;
		}
		case Favorite: {
			// Favorite ids come from the SCFavoriteData table; a SQLException from queryForAll
			// propagates to the caller.
			List<SCFavoriteData> data = SCFavoriteData.dao().queryForAll();
			List<String> ids = new ArrayList<String>(data.size());
			for(SCFavoriteData cur : data) {
				ids.add(cur.getId());
			}
			String favSet = DBUtil.toSelectionSet(ids);
			Ln.d("swytch", "ContactsLoaderHandler.getQuerySelection() - favSet: %s", favSet);
			querySel.selection += " AND _id IN " + favSet;
			break;
		}
		
		default:{
			Debug.ensure(false,"unahandled filter type");
			// Reached only by a constant not handled above; all three current constants are
			// handled.
			querySel = null;
		}
			
		}
		return querySel;
	}
	
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arg) {
		Ln.d("avoo", "ContactsLoaderHandler.onCreateLoader() - %d", id);
		Loader<Cursor> loader = null;
		switch(id) {
		// Only loader id 0x07 builds a loader; any other id returns null.
		case 0x07: {
			
			try {
				// The order matters because ContactsAdapter.onCreateData reads column 0 as the id
				// and column 1 as the name.
				String[] projection = { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER };
				
				QuerySelection querySel = getQuerySelection();
				
				querySel.selection += " AND " + Contacts.HAS_PHONE_NUMBER + "=1";
				
				String filterQuery = getFilterQuery();
				if (!Str.isEmpty(filterQuery)) {
					// The search text is bound as an argument and wrapped in %, so it matches
					// anywhere in the name, e.g. "an" becomes "%an%".
					querySel.selection += " AND " + Contacts.DISPLAY_NAME + "  LIKE ?";
					querySel.args.add("%"+filterQuery+"%");
				}

				// Restrict the query to the default (local) contacts directory
				Uri uri = ContactsContract.Contacts.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(Directory.DEFAULT)).build();

				Ln.d("swytch", "ContactsLoaderHandler.onCreateLoader() - uri: %s", uri);
				
				// The argument array keeps the same order as the ? placeholders, and rows are
				// sorted by display name ignoring case.
				loader = new CursorLoader(getContext(), uri, projection, querySel.selection, querySel.args.toArray(new String[querySel.args.size()]), ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE");
			
			} catch (Exception e) {
				// Any failure, including a SQLException from getQuerySelection, is printed and
				// leaves loader null, and that null is returned.
				e.printStackTrace();
			}
			break;
		}
			
		}
		
		
		return loader;
	}
}
