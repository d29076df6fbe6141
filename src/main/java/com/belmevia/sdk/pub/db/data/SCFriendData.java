/*
 * Holds one row of the friend table. Through eager foreign collections it also holds the phone,
 * open-id and user-data rows whose foreign column names it. A friend built in code has its child
 * rows tied to it by linkForeignCollections before they are stored, while a friend read through
 * dao() arrives with its collections already filled. Manager, reached by getManager, reads the
 * outer object's fields live, so it reflects every later setter call. The table uses
 * ObservableDao, whose writes let the content provider tell open cursors to reload.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A friend, group or contact. The id column is "_id", so a cursor over the table can back a list
 * adapter. Phone numbers, open ids and user data are rows of their own tables that point back here.
 */
@DatabaseTable(tableName = "friend", daoClass = ObservableDao.class)
public class SCFriendData {
	/** User type of a group. 5 is a contact of the device's address book. */
	public static final int USERTYPE_GROUP = 2;

	@DatabaseField(id = true, columnName = "_id")
	private String id;
	@DatabaseField(columnName = "displayname")
	private String displayName;
	@DatabaseField(columnName = "lastname")
	private String lastname;
	@DatabaseField(columnName = "email")
	private String email;
	@DatabaseField(columnName = "confirmed")
	private boolean confirmed;
	@DatabaseField(columnName = "status")
	private int status;
	@DatabaseField(columnName = "usertype")
	private int userType;
	@DatabaseField(columnName = "publickey")
	private String publicKey;
	/**
	 * Stored as the favorite's id, and a null favorite leaves the column null; on load ORMLite
	 * sets only that id on the object.
	 */
	@DatabaseField(columnName = "favorite", foreign = true)
	private SCFavoriteData favorite;

	/**
	 * Eager, so a query fills this with every phone row pointing here. The ArrayList start lets
	 * code such as ContactsContractUtil add numbers to a friend that was never stored.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<SCPhoneData> phoneNumbers = new ArrayList<SCPhoneData>();
	@ForeignCollectionField(eager = true)
	private Collection<SCOpenIdData> openIds = new ArrayList<SCOpenIdData>();
	@ForeignCollectionField(eager = true)
	private Collection<SCUserData> userData = new ArrayList<SCUserData>();

	/**
	 * Not a column; it is created with each object and bound to that object as an inner-class
	 * instance.
	 */
	private final Manager manager = new Manager();

	public SCFriendData() {
	}

	public SCFriendData(String id) {
		this.id = id;
	}

	/**
	 * Needs DatabaseHelper.instance(Context) to have run in this process, else instance() throws
	 * IllegalStateException.
	 */
	public static Dao<SCFriendData, String> dao() throws SQLException {
		return DatabaseHelper.instance().getDao(SCFriendData.class);
	}

	/** Points this friend's phone numbers and open ids at it, so they are stored as its own. */
	public void linkForeignCollections() {
		// Only phone numbers and open ids are linked here; SCUserData rows take their owner
		// through setUser.
		if(phoneNumbers != null) {
			for(SCPhoneData p : phoneNumbers)
				p.setFriend(this);
		}
		if(openIds != null) {
			for(SCOpenIdData o : openIds)
				o.setFriend(this);
		}
	}

	public Manager getManager() {
		return manager;
	}

	// =========================================================================
	// Columns
	// =========================================================================

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setFavorite(SCFavoriteData favorite) {
		this.favorite = favorite;
	}

	public Collection<SCPhoneData> getPhoneNumbers() {
		return phoneNumbers;
	}

	public Collection<SCOpenIdData> getOpenIds() {
		return openIds;
	}

	public Collection<SCUserData> getUserData() {
		return userData;
	}

	// =========================================================================
	// Manager
	// =========================================================================

	/** What the columns say about this friend. */
	public class Manager {
		public boolean isGroup() {
			// Compares only the user type, so a friend with userType 2 is a group whatever its
			// other columns hold.
			return userType == USERTYPE_GROUP;
		}

		public boolean hasPhoneNumbers() {
			// False for an empty list, so a freshly built friend without numbers reports none.
			return phoneNumbers != null && !phoneNumbers.isEmpty();
		}

		/** The display name, else the last name, else the email, else the id; never null. */
		public String getDisplayName() {
			// Each step falls through when StringUtil.isEmpty holds for that field; for example,
			// no display name and no last name but an email set gives the email.
			if(!StringUtil.isEmpty(displayName))
				return displayName;
			if(!StringUtil.isEmpty(lastname))
				return lastname;
			if(!StringUtil.isEmpty(email))
				return email;
			// The id is the last resort and goes through nullToEmpty, so a friend built without an
			// id still yields a string.
			return StringUtil.nullToEmpty(id);
		}
	}
}
