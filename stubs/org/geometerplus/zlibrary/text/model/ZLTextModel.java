/*
 * Stand-in for the e-book engine, which no registry serves: a book's text as a list of paragraphs.
 */
package org.geometerplus.zlibrary.text.model;

import java.util.List;

/**
 * Paragraphs are plain strings here; the engine's ZLTextModel is an interface whose getParagraph
 * returns a ZLTextParagraph object, not a String.
 */
public final class ZLTextModel {
	private final List<String> myParagraphs;

	public ZLTextModel(List<String> paragraphs) {
		myParagraphs = paragraphs;
	}

	public int getParagraphsNumber() {
		return myParagraphs.size();
	}

	public String getParagraph(int index) {
		return myParagraphs.get(index);
	}
}
