/*
 * Checks bookmarks end to end: the bookmark button adds or removes the bookmark of the page shown,
 * the icon's colour follows whether that page has one, and the contents screen lists chapters and
 * bookmarks and jumps to them. Each test opens a book built by ReaderCase.book and reads the
 * stored state back through Toc_Bookmark_Activity's static helpers.
 */
package com.galvirio.pxjsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.lenovo.lepub.SQLiteBooksDatabase;
import com.lenovo.lepub.Toc_Bookmark_Activity;

public class BookmarkTest extends ReaderCase {
	@Test
	public void bookmarkButtonAddsAndDeletesThePageBookmark() throws Exception {
		final LeReader reader = open(book("Marks", 3));
		draw(reader);
		final View bookmark = reader.findViewById(R.id.ctrl_bookmark);
		final View page = reader.findViewById(R.id.main_view);
		bookmark.performClick();
		assertEquals("书签添加成功！", ShadowToast.getTextOfLatestToast());
		// This colour marks a page that has a bookmark; the other one checked below marks a page
		// without.
		assertEquals(0xFFE53935, color(bookmark));
		// x = 450 falls in the right third, so page 2 opens; the draw lets the reader update the
		// icon.
		tap(page, 450);
		draw(reader);
		assertEquals(0xFF6D4C41, color(bookmark));
		bookmark.performClick();
		// A second database object on books.db keeps the rows, since the table is created only
		// when missing.
		new SQLiteBooksDatabase();
		// Page 1's saved text is expected to be the book's title, its first paragraph.
		assertEquals("Marks", Toc_Bookmark_Activity.hasBookmark(1).getText());
		assertEquals(textView().getPageText(2), Toc_Bookmark_Activity.hasBookmark(2).getText());
		// x = 30 falls in the left third, back to page 1.
		tap(page, 30);
		draw(reader);
		assertEquals(0xFFE53935, color(bookmark));
		bookmark.performClick();
		assertEquals("书签删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0xFF6D4C41, color(bookmark));
		// Only page 1's row goes; page 2's stays.
		assertNull(Toc_Bookmark_Activity.hasBookmark(1));
		assertNotNull(Toc_Bookmark_Activity.hasBookmark(2));
	}

	@Test
	public void contentsListChaptersAndBookmarksAndOpenTheirPages() throws Exception {
		open(book("Another", 3));
		// This bookmark is stored under the "Another" book's file, so the "Contents" list must not
		// show it: three rows for three chapters.
		Toc_Bookmark_Activity.addBookmark(2);
		final LeReader reader = open(book("Contents", 3));
		ListView list = toc(reader).getListView();
		assertEquals(3, list.getCount());
		assertEquals("Chapter 1  1", list.getItemAtPosition(0));
		// Paragraph 19 is chapter 3's title: the book title is paragraph 0 and each chapter takes
		// a title and eight paragraphs, so chapter titles sit at 1, 10 and 19.
		final int third = textView().getParagraphPage(19);
		assertEquals("Chapter 3  " + third, list.getItemAtPosition(2));
		assertTrue(third > 2);

		Toc_Bookmark_Activity.addBookmark(2);
		// A new contents screen is needed, since the rows are read only in onCreate.
		final Toc_Bookmark_Activity toc = toc(reader);
		list = toc.getListView();
		assertEquals("书签: " + textView().getPageText(2) + "  2", list.getItemAtPosition(3));
		// Position 2 is chapter 3's row; tapping it moves to that page and closes the screen, and
		// position 3 is the new bookmark.
		shadowOf(list).performItemClick(2);
		assertEquals(third, textView().computeCurrentPage());
		assertTrue(LeReader.isFirstIn);
		assertTrue(toc.isFinishing());
		shadowOf(list).performItemClick(3);
		assertEquals(2, textView().computeCurrentPage());
	}

	// Taps ctrl_toc and starts the screen that it asked for.
	private static Toc_Bookmark_Activity toc(LeReader reader) {
		reader.findViewById(R.id.ctrl_toc).performClick();
		final Intent intent = shadowOf(reader).getNextStartedActivity();
		// setup() runs the whole start-up, so onCreate has filled the list.
		return Robolectric.buildActivity(Toc_Bookmark_Activity.class, intent).setup().get();
	}
}
