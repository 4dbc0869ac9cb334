/*
 * Stand-in for the e-book engine, which no registry serves: the base text style, whose font size
 * the text view lays pages out by.
 */
package org.geometerplus.zlibrary.text.view.style;

public final class ZLTextStyleCollection {
	private static final ZLTextStyleCollection ourInstance = new ZLTextStyleCollection();

	public static ZLTextStyleCollection Instance() {
		return ourInstance;
	}

	public final BaseStyle myBaseStyle = new BaseStyle();

	public static final class BaseStyle {
		private int myFontSize = 24;

		public int getFontSize() {
			return myFontSize;
		}

		public void setFontSize(int size) {
			myFontSize = size;
		}
	}
}
