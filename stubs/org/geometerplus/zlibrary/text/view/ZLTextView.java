/*
 * Stand-in for the e-book engine, which no registry serves: a text view that breaks the model's
 * paragraphs into lines and pages by the base font size and the reading view's size, keeps the
 * current page and paints it.
 */
package org.geometerplus.zlibrary.text.view;

import java.util.ArrayList;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

public class ZLTextView extends ZLView {
	private static final int MARGIN = 20;

	private final ZLTextModel myModel;
	private final Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ArrayList<String> myLines = new ArrayList<String>();
	// The paragraph that each line of myLines belongs to.
	private final ArrayList<Integer> myLineParagraphs = new ArrayList<Integer>();
	private int myWidth;
	private int myHeight;
	// 0 until the pages are laid out for the current size.
	private int myLaidOutFontSize;
	private int myLinesPerPage = 1;
	private int myPage = 1;

	public ZLTextView(ZLTextModel model) {
		myModel = model;
	}

	public ZLTextModel getModel() {
		return myModel;
	}

	public void setSize(int width, int height) {
		myWidth = width;
		myHeight = height;
		myLaidOutFontSize = 0;
	}

	private int lineHeight() {
		return myLaidOutFontSize * 3 / 2;
	}

	/**
	 * Lays the paragraphs out again when the size or the base font size has changed. Lines break
	 * after the last space that fits, or inside a word that fits no line.
	 */
	private void layout() {
		final int fontSize = ZLTextStyleCollection.Instance().myBaseStyle.getFontSize();
		if (fontSize == myLaidOutFontSize) {
			return;
		}
		myLaidOutFontSize = fontSize;
		myPaint.setTextSize(fontSize);
		myLines.clear();
		myLineParagraphs.clear();
		for (int i = 0; i < myModel.getParagraphsNumber(); ++i) {
			final String text = myModel.getParagraph(i);
			int start = 0;
			do {
				int end = Math.min(text.length(), start + Math.max(1,
						myPaint.breakText(text, start, text.length(), true, myWidth - 2 * MARGIN, null)));
				final int space = text.lastIndexOf(' ', end);
				if (end < text.length() && space > start) {
					end = space + 1;
				}
				myLines.add(text.substring(start, end));
				myLineParagraphs.add(i);
				start = end;
			} while (start < text.length());
		}
		myLinesPerPage = Math.max(1, (myHeight - 2 * MARGIN) / lineHeight());
		myPage = Math.min(myPage, computePageNumber());
	}

	public int computePageNumber() {
		layout();
		return Math.max(1, (myLines.size() + myLinesPerPage - 1) / myLinesPerPage);
	}

	public int computeCurrentPage() {
		layout();
		return myPage;
	}

	public void gotoPage(int page) {
		myPage = Math.max(1, Math.min(page, computePageNumber()));
	}

	public void gotoHome() {
		myPage = 1;
	}

	/**
	 * The page that shows the paragraph's first line.
	 */
	public int getParagraphPage(int paragraph) {
		layout();
		return myLineParagraphs.indexOf(paragraph) / myLinesPerPage + 1;
	}

	/**
	 * The page's first line.
	 */
	public String getPageText(int page) {
		layout();
		return myLines.get((page - 1) * myLinesPerPage);
	}

	public void paint(Canvas canvas, int color) {
		layout();
		myPaint.setColor(color);
		final int first = (myPage - 1) * myLinesPerPage;
		for (int i = first; i < Math.min(myLines.size(), first + myLinesPerPage); ++i) {
			canvas.drawText(myLines.get(i), MARGIN, MARGIN + (i - first) * lineHeight() + myLaidOutFontSize, myPaint);
		}
	}
}
