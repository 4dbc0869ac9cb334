/*
 * Stand-in for the e-book engine, which no registry serves: the application that owns the open
 * view, runs named actions and repaints the reading view that the app hands it.
 */
package org.geometerplus.zlibrary.core.application;

import java.util.HashMap;

import android.view.View;

import org.geometerplus.zlibrary.core.view.ZLView;

public abstract class ZLApplication {
	private static ZLApplication ourInstance;

	public static ZLApplication Instance() {
		return ourInstance;
	}

	private final HashMap<String, Runnable> myActions = new HashMap<String, Runnable>();
	private ZLView myView;
	private View myWidget;

	protected ZLApplication() {
		ourInstance = this;
	}

	protected final void setView(ZLView view) {
		myView = view;
	}

	public final ZLView getCurrentView() {
		return myView;
	}

	public final void setWidget(View widget) {
		myWidget = widget;
	}

	protected final void addAction(String actionId, Runnable action) {
		myActions.put(actionId, action);
	}

	public final void doAction(String actionId) {
		final Runnable action = myActions.get(actionId);
		if (action != null) {
			action.run();
		}
	}

	public final void repaintView() {
		if (myWidget != null) {
			myWidget.postInvalidate();
		}
	}
}
