/*
 * Stand-in for the e-book engine, which no registry serves: where the books' bookmarks are kept.
 * The database created last is Instance().
 */
package org.geometerplus.fbreader.library;

import java.util.List;

public abstract class BooksDatabase {
	private static BooksDatabase ourInstance;

	public static BooksDatabase Instance() {
		return ourInstance;
	}

	protected BooksDatabase() {
		ourInstance = this;
	}

	/**
	 * The book's bookmarks, by page.
	 */
	public abstract List<Bookmark> loadBookmarks(Book book);

	protected abstract boolean saveBookmark(Bookmark bookmark);

	protected abstract void deleteBookmark(Bookmark bookmark);
}
