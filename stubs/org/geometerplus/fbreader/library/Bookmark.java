/*
 * Stand-in for the e-book engine, which no registry serves: a bookmark on a page of a book, with a
 * short text, kept by BooksDatabase.
 */
package org.geometerplus.fbreader.library;

public final class Bookmark {
	private final Book myBook;
	private final int myPage;
	private final String myText;

	public Bookmark(Book book, int page, String text) {
		myBook = book;
		myPage = page;
		myText = text;
	}

	public Book getBook() {
		return myBook;
	}

	public int getPage() {
		return myPage;
	}

	public String getText() {
		return myText;
	}

	/**
	 * Returns false when the database could not keep it.
	 */
	public boolean save() {
		return BooksDatabase.Instance().saveBookmark(this);
	}

	public void delete() {
		BooksDatabase.Instance().deleteBookmark(this);
	}
}
