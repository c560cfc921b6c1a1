/*
 * A process-wide singleton that, once installed, logs each uncaught exception and passes it on to
 * the default handler that was in place before.
 */
package com.tallebex.utils;

import android.content.Context;

/**
 * Logs an uncaught exception, then hands it to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private boolean inited = false;

	public static CrashHandler getInstance() {
		return instance;
	}

	/** 每个界面都会调用，只在第一次安装 */
	public synchronized void init(Context context) {
		// Without this guard, a second call would capture this instance as the previous handler,
		// and uncaughtException would then call itself.
		if (inited) {
			return;
		}
		inited = true;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ULogger.e(ex);
		// With no previous handler, the exception is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
