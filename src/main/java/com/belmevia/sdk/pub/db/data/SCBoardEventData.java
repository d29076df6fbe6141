/*
 * Maps one board event to an ORMLite row of the boardevent table and gives it a Manager for
 * reading typed values and writing the row back. The DAO class is ObservableDao, so writes can
 * notify observers, and Manager.storeSelf can turn that off for a single write. The column getters
 * return raw stored values, while the Manager turns the type text and the line into enums. The
 * secure-message and extra store methods are empty, so only storeSelf and updateColumn touch the
 * database.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCMessageActionType;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

/**
 * One event of the message board: a message or a call, with the friend (or group) it belongs to.
 * The type column holds the SCBoardEventType name as text, so queries can name it; timevalue
 * holds the time in ms.
 */
@DatabaseTable(tableName = "boardevent", daoClass = ObservableDao.class)
public class SCBoardEventData {
	/**
	 * Column names for cursor queries; they must match the columnName values below.
	 */
	public static final String[] PROJECTION_ALL = {
		"_id", "userid", "originalsender", "description", "type", "line", "timevalue", "status", "missed"
	};

	/**
	 * The id is the primary key, so createOrUpdate replaces the row that has the same id.
	 */
	@DatabaseField(id = true, columnName = "_id")
	private String id;
	@DatabaseField(columnName = "userid", index = true)
	private String userid;
	@DatabaseField(columnName = "originalsender")
	private String originalSender;
	@DatabaseField(columnName = "description")
	private String description;
	/**
	 * Stored as SCBoardEventType.name() text; renaming a constant leaves old rows that
	 * getEventType can no longer read.
	 */
	@DatabaseField(columnName = "type")
	private String type;
	@DatabaseField(columnName = "line")
	private String line;
	@DatabaseField(columnName = "timevalue")
	private long timevalue;
	@DatabaseField(columnName = "status")
	private int status;
	@DatabaseField(columnName = "missed")
	private boolean missed;

	/**
	 * Not a database field, so it is never stored; a new one is created with every object ORMLite
	 * loads.
	 */
	private final Manager manager = new Manager();

	/**
	 * ORMLite needs a no-argument constructor to build objects from rows.
	 */
	public SCBoardEventData() {
	}

	/**
	 * @param userid the friend or group the event belongs to
	 * @param originalSender who sent it, for a group message the member
	 * @param line the action the message asks for (an SCMessageActionType name), or null
	 */
	public SCBoardEventData(String id, String userid, String originalSender, String description, SCBoardEventType type, String line, long timevalue) {
		this.id = id;
		this.userid = userid;
		this.originalSender = originalSender;
		this.description = description;
		// A null type throws NullPointerException here; status and missed stay 0 and false until
		// set.
		this.type = type.name();
		this.line = line;
		this.timevalue = timevalue;
	}

	public static Dao<SCBoardEventData, String> dao() throws SQLException {
		return DatabaseHelper.instance().getDao(SCBoardEventData.class);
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

	public String getUserid() {
		return userid;
	}

	public String getDescription() {
		return description;
	}

	public String getLine() {
		return line;
	}

	public long getTimevalue() {
		return timevalue;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMissed(boolean missed) {
		this.missed = missed;
	}

	// =========================================================================
	// Manager
	// =========================================================================

	/** What the columns say about this event, and how it is stored. */
	public class Manager {
		public String getFriendId() {
			return userid;
		}

		public String getOriginalSender() {
			return originalSender;
		}

		public SCBoardEventType getEventType() {
			// valueOf throws IllegalArgumentException for text that matches no constant.
			return type == null ? null : SCBoardEventType.valueOf(type);
		}

		public int getStatus() {
			return status;
		}

		public String getDisplayText() {
			return description;
		}

		public SCMessageActionType getActionType() {
			// Turning the line text into an action, including a null line, is left to
			// SCMessageActionType.create.
			return SCMessageActionType.create(line);
		}

		/** Messages here carry no secure-message data of their own: the row holds the text. */
		public void createOrGetSecureMessageData(boolean create) {
		}

		/** There are no extras beside the row to store. */
		public void storeExtra(boolean notify) {
		}

		/** There is no secure-message data beside the row to store. */
		public void storeSecureMessage(boolean notify) {
		}

		/** Writes the row; with notify false the observers are not told. */
		public void storeSelf(boolean notify) throws SQLException {
			ObservableDao<SCBoardEventData, String> dao = DatabaseHelper.instance().getObservableDao(SCBoardEventData.class);
			// Only this write follows notify; the finally block turns notification back on even if
			// the write throws, so later writes through that DAO notify again.
			dao.enableNotification(notify);
			try {
				dao.createOrUpdate(SCBoardEventData.this);
			} finally {
				dao.enableNotification(true);
			}
		}

		/** Writes one column of the stored row; false if that fails. */
		public boolean updateColumn(String column, Object value) {
			try {
				ObservableDao<SCBoardEventData, String> dao = DatabaseHelper.instance().getObservableDao(SCBoardEventData.class);
				UpdateBuilder<SCBoardEventData, String> builder = dao.updateBuilder();
				// SelectArg binds the value as a query argument instead of inlining it into the
				// SQL.
				builder.updateColumnValue(column, new SelectArg(value));
				builder.where().eq("_id", new SelectArg(id));
				// Only the database row changes, not this object's field; the result is also false
				// when no row has this id, e.g. for an event never stored.
				return builder.update() > 0;
			} catch (SQLException e) {
				// SQL errors are logged and reported as false instead of thrown.
				Ln.e("fc_db", "SCBoardEventData.updateColumn() - %s: %s", column, e);
				return false;
			}
		}
	}
}
