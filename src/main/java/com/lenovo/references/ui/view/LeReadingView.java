/*
 * Draws the engine's current page and turns taps into reader actions. The size the view gets is
 * passed to the ZLTextView so the engine can lay out pages; each draw paints the day or night
 * background bitmap and then the text in black or white, and the first draws send one-time
 * messages to LeReader's handler. Touches act only when the finger lifts: the middle third toggles
 * the panels and the sides turn one page through LePubMySeekBar.
 */
package com.lenovo.references.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galvirio.pxjsx.LeReader;
import com.lenovo.lepub.LePubMySeekBar;

import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.text.view.ZLTextView;

/**
 * Shows the engine's current page on the day or night background. A tap in the middle third
 * shows or hides the reader's panels; one in the left or right third turns the page.
 */
public class LeReadingView extends View {
	public LeReadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static ZLTextView textView() {
		return (ZLTextView) ZLApplication.Instance().getCurrentView();
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// Runs before the first draw and after every resize, so the page count follows the view's
		// size.
		textView().setSize(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final Bitmap background = LeReader.isDayStyle
				? LeReader.Instance.image_book_background_day : LeReader.Instance.image_book_background_night;
		// The bitmap is scaled to fill the whole view.
		canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
		textView().paint(canvas, LeReader.isDayStyle ? Color.BLACK : Color.WHITE);
		// Each flag sends its message only once, on the first draw after it was set to true.
		if (LeReader.isFirstIn) {
			LeReader.isFirstIn = false;
			LeReader.PagerHandler.sendEmptyMessage(LeReader.HANDLER_REFRESH_BAR);
		}
		if (LeReader.isFirstCreate) {
			LeReader.isFirstCreate = false;
			LeReader.PagerHandler.sendEmptyMessage(LeReader.HANDLER_SHOW_ROOT_VIEW);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for the down event keeps the gesture's later events coming to this view;
		// only the lift acts.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		// On a 480-pixel-wide view, x = 240 gives 1 (middle), x = 450 gives 2 (next page) and x =
		// 30 gives 0 (previous page); x equal to the width gives 3, which also counts as the right
		// side.
		final int third = (int) (event.getX() * 3 / getWidth());
		if (third == 1) {
			LeReader.PagerHandler.sendEmptyMessage(
					LeReader.isControlBarShow() ? LeReader.HANDLER_HIDEN_ALL : LeReader.HANDLER_SHOW_ALL);
		} else {
			final int page = textView().computeCurrentPage() + (third == 0 ? -1 : 1);
			// Pages run from 1 to the page count, so a left tap on page 1 or a right tap on the
			// last page does nothing.
			if (page >= 1 && page <= textView().computePageNumber()) {
				LePubMySeekBar.gotoPage(page);
			}
		}
		return true;
	}
}
