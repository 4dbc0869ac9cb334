/*
 * Builds a list screen of the open book's chapters followed by its saved bookmarks, and offers
 * static helpers that the reader uses to look up and add the bookmark of a page. The book comes
 * from the FBReader held by ZLApplication.Instance() and page numbers from the current ZLTextView,
 * so both must be set up, as the reading screen does, before anything here runs. onCreate fills
 * the rows and a parallel list of pages; a tap finds the page by the row's position, jumps there
 * through LePubMySeekBar.gotoPage and closes the screen.
 */
package com.lenovo.lepub;

import java.util.ArrayList;
import java.util.List;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReader;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.fbreader.library.BooksDatabase;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.text.view.ZLTextView;

/**
 * Lists the open book's chapters, then its bookmarks, each with its page; a tap opens that page
 * in the reader.
 */
public class Toc_Bookmark_Activity extends ListActivity {
	/**
	 * One page per list row, in the same order as the adapter's rows, so a tap's position indexes
	 * it directly.
	 */
	private final List<Integer> myPages = new ArrayList<Integer>();

	private static BookModel model() {
		return ((FBReader) ZLApplication.Instance()).Model;
	}

	private static ZLTextView textView() {
		return (ZLTextView) ZLApplication.Instance().getCurrentView();
	}

	/**
	 * The open book's bookmark on the page, or null.
	 */
	public static Bookmark hasBookmark(int page) {
		// Reads all of the book's bookmarks from the database on every call and returns the first
		// whose page matches.
		for (Bookmark bookmark : BooksDatabase.Instance().loadBookmarks(model().Book)) {
			if (bookmark.getPage() == page) {
				return bookmark;
			}
		}
		return null;
	}

	/**
	 * Saves a bookmark on the page, with the page's first words; true when it was saved.
	 */
	public static boolean addBookmark(int page) {
		return new Bookmark(model().Book, page, textView().getPageText(page)).save();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		final List<String> rows = new ArrayList<String>();
		// Chapters go first, in book order, so bookmark rows start after the last chapter; with
		// three chapters the first bookmark sits at position 3.
		for (int paragraph : model().TOCParagraphs) {
			// The page comes from the current layout, so it follows the font size and the view's
			// size.
			final int page = textView().getParagraphPage(paragraph);
			myPages.add(page);
			rows.add(model().BookTextModel.getParagraph(paragraph) + "  " + page);
		}
		for (Bookmark bookmark : BooksDatabase.Instance().loadBookmarks(model().Book)) {
			myPages.add(bookmark.getPage());
			rows.add("书签: " + bookmark.getText() + "  " + bookmark.getPage());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onListItemClick(ListView list, View row, int position, long id) {
		// finish() returns to the reader, already moved to the chosen page.
		LePubMySeekBar.gotoPage(myPages.get(position));
		finish();
	}
}
