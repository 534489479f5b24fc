package com.xy.activity.app.entry;

import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Default handler for uncaught exceptions: writes the stack trace to a file under
 * FileDirProvider.LOG, then hands the exception to the handler that was in place before, or prints
 * it where there was none.
 */
public class ApplicationCrashHandler implements Thread.UncaughtExceptionHandler {

	private static ApplicationCrashHandler instance = new ApplicationCrashHandler();

	private final Thread.UncaughtExceptionHandler defaultHandler;

	private ApplicationCrashHandler() {
		// Captured once, when the class loads. That happens before any caller can get this
		// instance to install it, so this is the earlier handler and never this one.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static ApplicationCrashHandler getInstance() {
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		Logger.error("uncaught exception in thread " + thread.getName() + ": " + trace);
		try {
			// The millisecond timestamp gives each crash its own file. Only two crashes in the
			// same millisecond would share a name.
			File file = new File(FileDirProvider.LOG, "crash-" + System.currentTimeMillis() + ".log");
			String text = Helpers.dateToString(new Date()) + " " + thread.getName() + "\n" + trace;
			Helpers.writeFile(new ByteArrayInputStream(text.getBytes("UTF-8")), file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The earlier handler still runs after the crash file is written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}
}
