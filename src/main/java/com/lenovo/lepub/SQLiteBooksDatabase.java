/*
 * Stores bookmarks as rows of a private SQLite database, books.db, each row holding the book's
 * file path, a page number and the page's text. The constructor opens the database through
 * LeAndroidApplication.Instance(), so it works only after the application's onCreate has run, and
 * it creates the table on first use. loadBookmarks reads one book's rows in page order,
 * saveBookmark adds a row and deleteBookmark removes rows by file and page.
 */
package com.lenovo.lepub;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.references.ui.library.LeAndroidApplication;

import org.geometerplus.fbreader.library.Book;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.fbreader.library.BooksDatabase;

/**
 * Keeps the bookmarks in the app's SQLite database, one row each, by the book's file and the page.
 */
public final class SQLiteBooksDatabase extends BooksDatabase {
	private final SQLiteDatabase myDatabase;

	public SQLiteBooksDatabase() {
		myDatabase = LeAndroidApplication.Instance().openOrCreateDatabase("books.db", Context.MODE_PRIVATE, null);
		// IF NOT EXISTS lets every new instance open the same file without losing rows. The table
		// has no key, so saving twice on one page gives two rows, and deleteBookmark then removes
		// both.
		myDatabase.execSQL("CREATE TABLE IF NOT EXISTS Bookmarks(book TEXT NOT NULL, page INTEGER NOT NULL, text TEXT)");
	}

	@Override
	public List<Bookmark> loadBookmarks(Book book) {
		final List<Bookmark> bookmarks = new ArrayList<Bookmark>();
		final Cursor cursor = myDatabase.rawQuery(
				"SELECT page, text FROM Bookmarks WHERE book = ? ORDER BY page", new String[] { book.getFile() });
		while (cursor.moveToNext()) {
			bookmarks.add(new Bookmark(book, cursor.getInt(0), cursor.getString(1)));
		}
		cursor.close();
		return bookmarks;
	}

	@Override
	protected boolean saveBookmark(Bookmark bookmark) {
		final ContentValues values = new ContentValues();
		values.put("book", bookmark.getBook().getFile());
		values.put("page", bookmark.getPage());
		values.put("text", bookmark.getText());
		// SQLiteDatabase.insert returns -1 when the row could not be written, which becomes false
		// here.
		return myDatabase.insert("Bookmarks", null, values) != -1;
	}

	@Override
	protected void deleteBookmark(Bookmark bookmark) {
		myDatabase.delete("Bookmarks", "book = ? AND page = ?",
				new String[] { bookmark.getBook().getFile(), String.valueOf(bookmark.getPage()) });
	}
}
