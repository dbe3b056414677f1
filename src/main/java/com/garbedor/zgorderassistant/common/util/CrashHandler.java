/*
 * Turns the framework's crash handler into a single process-wide instance that installs itself
 * through init.
 */
package com.garbedor.zgorderassistant.common.util;

import android.content.Context;

import com.example.exception.CodeTypeHandler;

/**
 * The app's single crash handler: the framework's handler, which writes a crash report and ends
 * the process.
 */
public class CrashHandler extends CodeTypeHandler.CrashHandler {
	/**
	 * Created lazily in getInstance, which is synchronized, so concurrent first calls still get
	 * one instance.
	 */
	private static CrashHandler instance;

	/**
	 * Uses the parent's protected no-argument constructor, so mContext and the previous handler
	 * stay unset until init runs.
	 */
	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Registers this handler as the default one. Every activity calls this; once it is the default,
	 * later calls change nothing, so it never keeps itself as the previous handler.
	 */
	@Override
	public void init(Context context) {
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			super.init(context);
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}
}
