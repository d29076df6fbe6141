/*
 * A process-wide singleton that clears a conversation in two steps: first the backend, then the
 * local board-event rows.
 */
package com.belmevia.sdk.pub.db.util.board;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

/** Deletes board events from the database. */
public class BoardDeleteHandler {
	private static final BoardDeleteHandler instance = new BoardDeleteHandler();

	public static BoardDeleteHandler instance() {
		return instance;
	}

	/**
	 * Deletes every board event of this friend or group, here and in the backend's history (else
	 * the next history load brings them back); 0 when done, -1 on failure.
	 */
	public int clearHistory(String userid) {
		try {
			// A false answer from the backend stops here and leaves local rows untouched. If the
			// local delete then throws, -1 is returned even though the backend copy is already
			// gone.
			if (!ConnectionManager.instance().getApi().removeChatHistory(userid)) return -1;
			ObservableDao<SCBoardEventData, String> dao = DatabaseHelper.instance().getObservableDao(SCBoardEventData.class);
			DeleteBuilder<SCBoardEventData, String> builder = dao.deleteBuilder();
			// SelectArg binds userid as a query parameter instead of splicing it into the SQL.
			builder.where().eq("userid", new SelectArg(userid));
			int n = builder.delete();
			Ln.d("fc_db", "BoardDeleteHandler.clearHistory() - %s: %d deleted", userid, n);
			// Success does not depend on the count, so a user with no events still gets 0.
			return 0;
		} catch (Exception e) {
			Ln.e("fc_db", "BoardDeleteHandler.clearHistory() - %s", e);
			return -1;
		}
	}
}
