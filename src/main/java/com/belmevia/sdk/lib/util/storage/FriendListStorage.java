/*
 * Writes the friend ids to friendlist.txt in the app's files directory, one per line in UTF-8,
 * replacing the file each time.
 */
package com.belmevia.sdk.lib.util.storage;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/** Keeps the ids of the friend list the backend sent in a file, one per line. */
public class FriendListStorage {
	private static final FriendListStorage instance = new FriendListStorage();

	public static FriendListStorage instance() {
		return instance;
	}

	public synchronized void store(List<SCFriendData> friends) {
		File file = new File(C2CallSdk.context().getFilesDir(), "friendlist.txt");
		try {
			// A new FileOutputStream truncates the file, so the old list is gone even if writing
			// fails partway.
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				for (SCFriendData friend : friends) {
					out.write(friend.getId());
					out.write('\n');
				}
			} finally {
				// Closing flushes the writer, and it runs even when a write throws.
				out.close();
			}
		} catch (Exception e) {
			// Errors are only printed; the caller learns nothing of them.
			e.printStackTrace();
		}
	}
}
