/*
 * Keeps the application object in a static field for global access and carries two options the
 * reader reads.
 */
package com.lenovo.references.ui.library;

import android.app.Application;

import org.geometerplus.zlibrary.core.options.ZLBooleanOption;

/**
 * The application object, reachable from anywhere through Instance(), with the options that the
 * reader reads.
 */
public class LeAndroidApplication extends Application {
	/**
	 * Null until onCreate has run, so callers such as SQLiteBooksDatabase must not use it earlier.
	 */
	private static LeAndroidApplication ourInstance;

	public static LeAndroidApplication Instance() {
		return ourInstance;
	}

	public final ZLBooleanOption ShowStatusBarOption = new ZLBooleanOption(false);
	public final ZLBooleanOption DontTurnScreenOffOption = new ZLBooleanOption(true);

	@Override
	public void onCreate() {
		super.onCreate();
		ourInstance = this;
	}
}
