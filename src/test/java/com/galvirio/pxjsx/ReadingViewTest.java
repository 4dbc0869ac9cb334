/*
 * Checks LeReadingView and the page bar through the screen: side taps turn pages within the book's
 * bounds, middle taps show and hide the panels, the drawn page uses the day or night colours, and
 * dragging the page bar's thumb opens the page under it. Taps pick sides by x alone: 30 is in the
 * left third, 240 in the middle and 450 in the right.
 */
package com.galvirio.pxjsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

import com.lenovo.lepub.LePubMySeekBar;

import org.geometerplus.fbreader.fbreader.FBReader;

public class ReadingViewTest extends ReaderCase {
	@Test
	public void sideTapsTurnThePagesWithinTheBook() throws Exception {
		final LeReader reader = open(book("Pages", 2));
		Bitmap screen = draw(reader);
		// The background pixel is expected light, with black text somewhere on the page.
		assertEquals(0xFFF5EFDC, screen.getPixel(2, 2));
		assertTrue(shows(screen, Color.BLACK));
		final View page = reader.findViewById(R.id.main_view);
		tap(page, 450);
		draw(reader);
		assertEquals(2, textView().computeCurrentPage());
		assertEquals(2, pageBar(reader, "mCurrentPage"));
		// A left tap returns to page 1, and a second one there does nothing.
		tap(page, 30);
		assertEquals(1, textView().computeCurrentPage());
		tap(page, 30);
		assertEquals(1, textView().computeCurrentPage());
		final int last = textView().computePageNumber();
		// Jumps through the view straight to the last page, where a right tap does nothing.
		textView().gotoPage(last);
		tap(page, 450);
		assertEquals(last, textView().computeCurrentPage());

		// The dark profile is set before a new reader opens, so its first draw uses the night
		// background and white text.
		new FBReader(new String[0]).setColorProfileName("defaultDark");
		screen = draw(open(null));
		assertEquals(0xFF1F2430, screen.getPixel(2, 2));
		assertTrue(shows(screen, Color.WHITE));
	}

	@Test
	public void middleTapsShowAndHideThePanels() {
		final LeReader reader = open(null);
		// main_tmp_view shows until the first draw hides it.
		assertEquals(View.VISIBLE, reader.findViewById(R.id.main_tmp_view).getVisibility());
		draw(reader);
		assertEquals(View.GONE, reader.findViewById(R.id.main_tmp_view).getVisibility());
		final View page = reader.findViewById(R.id.main_view);
		tap(page, 240);
		for (int id : new int[] { R.id.ctrl_menu, R.id.ctrl_submenu, R.id.main_tv_book_name, R.id.pager_frame_view }) {
			assertEquals(View.VISIBLE, reader.findViewById(id).getVisibility());
		}
		reader.findViewById(R.id.ctrl_style).performClick();
		// With the style panel open, a middle tap hides it together with the other panels.
		tap(page, 240);
		for (int id : new int[] { R.id.ctrl_menu, R.id.ctrl_submenu, R.id.main_tv_book_name, R.id.pager_frame_view, R.id.style_layout }) {
			assertEquals(View.GONE, reader.findViewById(id).getVisibility());
		}
		tap(page, 240);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.ctrl_menu).getVisibility());
	}

	@Test
	public void draggingThePageBarThumbOpensThePageUnderIt() throws Exception {
		final LeReader reader = open(book("Drag", 20));
		draw(reader);
		final LePubMySeekBar bar = reader.findViewById(R.id.pager_frame_view);
		final int last = textView().computePageNumber();
		// A down at x = 200, away from the thumb on page 1, is not taken and changes nothing; a
		// drag from 40 to 450 reaches the last page.
		assertFalse(drag(bar, 200, 430));
		assertEquals(1, textView().computeCurrentPage());
		assertTrue(drag(bar, 40, 450));
		draw(reader);
		assertEquals(last, textView().computeCurrentPage());
		assertEquals(last, pageBar(reader, "mCurrentPage"));
		// From 440, where the thumb sits on the last page, back to 40 gives page 1.
		assertTrue(drag(bar, 440, 40));
		draw(reader);
		assertEquals(1, textView().computeCurrentPage());
		assertEquals(1, pageBar(reader, "mCurrentPage"));
		// Grabbed at its right edge and lifted at the track's start, the thumb asks for page 1.
		assertTrue(drag(bar, 59, 30));
		assertEquals(1, pageBar(reader, "mCurrentPage"));
	}

	// A finger down at x, moved to and lifted at toX; true when the bar took the drag.
	private static boolean drag(View bar, float x, float toX) {
		// Calls onTouchEvent directly, so no parent view can intercept the events.
		final boolean taken = bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 70, 0));
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 70, 0));
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 70, 0));
		return taken;
	}
}
