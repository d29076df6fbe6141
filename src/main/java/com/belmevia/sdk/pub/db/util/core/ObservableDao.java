/*
 * For batches, call enableNotification(false), do the writes, call enableNotification(true), then
 * call notifyObservers() once; re-enabling alone replays nothing.
 */
package com.belmevia.sdk.pub.db.util.core;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * A DAO whose writes tell its registered observers (Dao.DaoObserver) of the change, as ORMLite does
 * after each write and once after a batch. While notification is disabled the observers are not
 * told until notifyObservers() is called.
 */
public class ObservableDao<T, ID> extends BaseDaoImpl<T, ID> {
	/**
	 * volatile so a flag set on one thread is seen by the thread doing the writes.
	 */
	private volatile boolean notificationEnabled = true;

	public ObservableDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public void enableNotification(boolean enable) {
		notificationEnabled = enable;
	}

	@Override
	public void notifyChanges() {
		if(notificationEnabled)
			super.notifyChanges();
	}

	public void notifyObservers() {
		// Bypasses the flag and calls ORMLite's notification directly.
		super.notifyChanges();
	}
}
