/*
 * Installs itself once as the process-wide uncaught exception handler, writes each crash's stack
 * trace to a timestamped file, and then passes the crash on to the handler it replaced.
 */
package com.belmevia.sdk.pub.core;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception to crashlogs/ in the app's files folder, then
 * hands the exception on to the handler that was there before.
 */
public class SCCrashLogHandler implements Thread.UncaughtExceptionHandler {
	private static final SCCrashLogHandler instance = new SCCrashLogHandler();

	private Thread.UncaughtExceptionHandler previous;

	public static SCCrashLogHandler instance() {
		return instance;
	}

	public synchronized void init() {
		// Repeat calls do nothing, so the handler never chains to itself and the saved previous
		// handler is not overwritten.
		if (previous != null || Thread.getDefaultUncaughtExceptionHandler() == this) return;
		previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			Context context = C2CallSdk.context();
			File dir = new File(context.getFilesDir(), "crashlogs");
			dir.mkdirs();
			// The millisecond time in the name gives one file per crash unless two crashes share a
			// millisecond.
			PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".log")));
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (previous != null) previous.uncaughtException(thread, ex);
	}
}
