/*
 * Stand-in for the e-book engine, which no registry serves: the reader application. It opens the
 * FB2 book named by args[0], or the bundled one with no args, and has the font size actions.
 */
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

public final class FBReader extends ZLApplication {
	private static final int FONT_SIZE_STEP = 3;
	private static String ourColorProfileName = "defaultLight";

	public final BookModel Model;

	public FBReader(String[] args) {
		Model = new BookModel(args.length > 0 ? args[0] : null);
		setView(new ZLTextView(Model.BookTextModel));
		addAction("increaseFont", new Runnable() {
			public void run() {
				changeFontSize(FONT_SIZE_STEP);
			}
		});
		addAction("decreaseFont", new Runnable() {
			public void run() {
				changeFontSize(-FONT_SIZE_STEP);
			}
		});
	}

	// The text view lays its pages out again for the new size when it is next asked.
	private void changeFontSize(int delta) {
		final ZLTextStyleCollection.BaseStyle style = ZLTextStyleCollection.Instance().myBaseStyle;
		style.setFontSize(style.getFontSize() + delta);
		repaintView();
	}

	public String getBookName() {
		return Model.Book.getTitle();
	}

	public String getColorProfileName() {
		return ourColorProfileName;
	}

	public void setColorProfileName(String name) {
		ourColorProfileName = name;
	}
}
