/*
 * Sets up the reading screen for subclasses: the crash handler, full-screen mode, the main layout
 * and the engine object. onCreate asks the subclass's createApplication for the engine, passing
 * the path of the intent's data URI or null, registers it as LeReader's reader and gives it the
 * main_view widget. navigate and canNavigate are left for subclasses to define.
 */
package com.lenovo.references.ui.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.galvirio.pxjsx.LePubBugReportActivity;
import com.galvirio.pxjsx.LeReader;
import com.galvirio.pxjsx.R;

import org.geometerplus.fbreader.fbreader.FBReader;
import org.geometerplus.zlibrary.core.application.ZLApplication;

/**
 * The base of the reading screen: it sets up the window and the main layout, creates the engine
 * for the book in the intent's data (null opens the bundled book) and hands it the reading view.
 */
public abstract class LeAndroidActivity extends Activity {
	/**
	 * Gets null when the intent carries no data.
	 */
	protected abstract ZLApplication createApplication(String fileName);

	public abstract void navigate();

	public abstract boolean canNavigate();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// An uncaught exception opens the bug report screen and ends the process.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable exception) {
				final LeAndroidApplication application = LeAndroidApplication.Instance();
				application.startActivity(new Intent(application, LePubBugReportActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		// The option is read only here, so a change takes effect when the activity is created
		// again.
		if (!LeAndroidApplication.Instance().ShowStatusBarOption.getValue()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.main);
		final Uri data = getIntent().getData();
		// getPath() of a file URI is the plain file path.
		final ZLApplication application = createApplication(data != null ? data.getPath() : null);
		LeReader.setReader((FBReader) application);
		// Must follow setContentView, since main_view has to be in the layout for findViewById to
		// find it.
		application.setWidget(findViewById(R.id.main_view));
	}
}
