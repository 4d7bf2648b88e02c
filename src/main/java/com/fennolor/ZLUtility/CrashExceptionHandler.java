/*
 * Logs every uncaught exception with the thread name and the app's package, then passes it to the
 * handler that was the default before init, so the usual crash handling still runs.
 */
package com.fennolor.ZLUtility;

import android.content.Context;
import android.util.Log;

/**
 * The game's uncaught-exception handler: logs each crash, then hands it to the handler that was
 * installed before it.
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashExceptionHandler";
	private static final CrashExceptionHandler INSTANCE = new CrashExceptionHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler = null;
	private Context mContext = null;

	public static CrashExceptionHandler getInstance() {
		return INSTANCE;
	}

	public synchronized void init(Context context) {
		mContext = context;
		// Installing only when not already installed keeps a second init from saving this handler
		// as its own predecessor, which would make uncaughtException call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public synchronized void restore() {
		// The earlier handler is put back only while this one is still the default, so a handler
		// installed later is not removed.
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName() + " of "
				+ (mContext == null ? "" : mContext.getPackageName()), ex);
		// With no earlier handler, the crash is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
