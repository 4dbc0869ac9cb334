/*
 * Shows a bug report screen by inflating the bug_report_view layout when created.
 */
package com.galvirio.pxjsx;

import android.app.Activity;
import android.os.Bundle;

public class LePubBugReportActivity extends Activity {
	@Override
	public void onCreate (Bundle icicle){
		super.onCreate (icicle);
		setContentView (R.layout.bug_report_view);
	}
}
