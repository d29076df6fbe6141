/*
 * Uploads the device's phone numbers, plus one generated string per number, to the SDK as friend
 * data, but only when the data has changed since the last successful upload. A run builds the
 * list, lets isUpdateNecessary sort it and compare its size and hash with values saved in Pref,
 * then calls addFriends. The new size and hash are saved only on success. A static flag shared by
 * all instances keeps two runs from uploading at once.
 */
package com.jalnomex.app.avoo.util;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.util.Out;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.core.Pref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UploadAddressbookTask extends Thread {
	public static final String PREF_ADDRESSBOOK_DATA_COUNT = "sw_last_addressbook_data_count";
	final private boolean _forceUpdate;
	/**
	 * Shared by every instance; it is reset in finally so a failed run does not block later ones.
	 */
	private static final AtomicBoolean __isUploading = new AtomicBoolean(false);

	public UploadAddressbookTask() {
		this(false);
	}

	public UploadAddressbookTask(boolean forceUpdate) {
		_forceUpdate = forceUpdate;
	}

	@Override
	public void run() {
		Ln.d("avoo", "SwytchApp.UploadAddressbookTask()...");
		// Taken and tested in one step, so of two tasks started together only one uploads.
		if (!__isUploading.compareAndSet(false, true)) {
			Ln.d("avoo", "SwytchApp.UploadAddressbookTask()... another task is already running -> abort.");
			return;
		}
		try {
			List<String> data = new ArrayList<String>();
			List<String> numbers = ContactsUtil.getAllPhoneNumbers();
			Ln.d("avoo", "SwytchApp.UploadAddressbookTask()... numbers: %d", numbers.size());

			// Data holds two entries per number, so 3 numbers give 6 entries.
			final List<String> generatedEmails = getGeneratedMailsFromNumbers(numbers);
			data.addAll(generatedEmails);
			data.addAll(numbers);

			Out<String> hash = new Out<String>();
			// When forced, hash stays unset and a null hash is stored. The next run with the same
			// count then uploads again.
			if (!_forceUpdate && !isUpdateNecessary(data, hash)) {
				Ln.d("avoo", "SwytchApp.UploadAddressbookTask()... - no change -> ignore");
				return;
			}

			boolean success = SCCoreFacade.instance().addFriends(data);
			Ln.d("avoo", "SwytchApp.UploadAddressbookTask()... - done. success: %b", success);
			if (success) {
				Pref.setLastAddressbookDataCount(data.size());
				Pref.setLastAddressbookDataHash(hash.value);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			__isUploading.set(false);
		}

	}

	private List<String> getGeneratedMailsFromNumbers(List<String> numbers) {
		List<String> result = new ArrayList<String>();
		if (numbers != null) {
			final String pattern = C2CallSdk.context().getString(R.string.sc_number_registration_pattern);
			for (String cur : numbers) {
				String adjusted = String.format(pattern, cur);
				Ln.d("avoo", "SwytchApp.getGeneratedMailsFromNumbers() - %s", adjusted);
				result.add(adjusted);
			}
		}

		return result;
	}

	private boolean isUpdateNecessary(List<String> data, Out<String> outHash) {
		// Sorting in place makes the hash independent of contact order, and it also leaves the
		// caller's list sorted before upload.
		Collections.sort(data);
		data.hashCode();
		String newHash = "" + data.hashCode();
		// The decimal hash string is handed out before the count check, so the caller can store it
		// even when the count alone decides.
		if (outHash != null)
			outHash.value = newHash;
		int lastCount = Pref.getLastAddressbookDataCount();
		Ln.d("avoo", "SwytchApp.isUpdateNecessary()... last: %d / cur: %d", lastCount, data.size());
		// Example: a saved count of 10 and 12 entries now returns true without comparing hashes;
		// equal counts fall through to the hash test.
		if (lastCount != data.size()) {
			Ln.d("avoo", "SwytchApp.isUpdateNecessary() - diffrent entry count -> true");
			return true;
		}
		String lastHash = Pref.getLastAddressbookDataHash();
		Ln.d("avoo", "SwytchApp.isUpdateNecessary() - lastHash: %s / newHash: %s", lastHash, newHash);
		// A null saved hash never equals the new string, so it triggers an upload.
		return !newHash.equals(lastHash);
	}
}
