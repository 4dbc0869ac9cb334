/*
 * Draws a horizontal page slider whose thumb runs along a fixed pixel track from x = 30 to x =
 * 430, with a page-number frame shown above it while dragging. A touch that lands on the thumb
 * starts a drag. Each move shifts the thumb and frame and recomputes the page shown. Release
 * converts the final x into a page and jumps the reader's current text view there. Callers set the
 * current and total page, then call calPosByPage to place the thumb. releaseAll frees the bitmaps
 * decoded in initUI.
 */
package com.lenovo.lepub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galvirio.pxjsx.LeReader;
import com.galvirio.pxjsx.R;

import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.text.view.ZLTextView;

public class LePubMySeekBar extends View {

	private static final String TAG = "LePubMySeekBar";

	private Bitmap mBar_BG_Day; // Seek bar background
	private Bitmap mBar_BG_Night; // Seek bar background
	private Bitmap mScrollBar; // Seek bar scroll bar
	private Bitmap mFrame; // page number frame
	private Context mContext;
	/**
	 * The value 30 is the left end of the track, so the thumb starts at page 1.
	 */
	private int mBarCurrentPos = 30; // Current position of the seek bar
										// scrolling drawings
	private boolean isBarEnable = false; // The sign of whether slide bar can
											// move
	private int mDownX = 0; // When you click in the position
	private int mDistance = 0; // Offset between the touch x coordinate
								// and the slide bar x coordinate

	private int mFramePos = 0; // x position of the page number frame

	/**
	 * Set on a press that hits the thumb and cleared on release, so the frame only appears during
	 * a drag.
	 */
	private boolean isShowPager = false; // Whether to show page frame background

	private int mCurrentPage = 1; // Current page
	private int mTotalPage = 1; // Total page

	public LePubMySeekBar(Context context) {
		super(context);
		initUI(context);
	}

	public LePubMySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public LePubMySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	private Paint mTextPaint;
	private Paint mFramePaint;

	private void initUI(Context context) {
		mContext = context;
		mBar_BG_Night = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.pager_bg_night);
		mBar_BG_Day = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.pager_bg_day);
		mScrollBar = BitmapFactory.decodeResource(mContext
				.getResources(), R.drawable.pager_scroll_bar);
		mFrame = BitmapFactory.decodeResource(mContext
				.getResources(), R.drawable.pager_logo);

		mFramePaint = new Paint();
		mTextPaint = new Paint();
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(20);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A press counts only if x lies strictly inside the 30 px thumb. mDistance keeps the grab
		// offset so the thumb does not jump under the finger: with the thumb at 100 and a touch at
		// 110, mDistance is 10.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (event.getX() < (mBarCurrentPos + 30)
					&& event.getX() > mBarCurrentPos) {
				isBarEnable = true;
				isShowPager = true;

				mDownX = (int) event.getX();
				mDistance = mDownX - mBarCurrentPos;
				return true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (isBarEnable) {

				// Moves outside the track are still consumed but leave the thumb where it last
				// was.
				if (event.getX() < 30 || event.getX() > (430 + mDistance)) {

				} else { // move slide bar
					mBarCurrentPos = (int) (event.getX() - mDistance);
					// With mDistance 10, a finger at x = 35 gives 25, which is raised to the track
					// start.
					if (mBarCurrentPos < 30) {
						mBarCurrentPos = 30;
					}

					setPosition(mBarCurrentPos);

					calPageByPos(mBarCurrentPos);

					postInvalidate();
				}
				return true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isBarEnable) {

				// The release x is clamped to 30..430 before the page is computed. mBarCurrentPos
				// is not updated here.
				int iPos = (int) (event.getX() - mDistance);
				if (event.getX() > (430 + mDistance)) {
					iPos = 430;
				}

				if (iPos < 30) {
					iPos = 30;
				}

				isShowPager = false;
				isBarEnable = false;

				int page = calPageByPos(iPos);
				gotoPage(page);

				postInvalidate();
				return true;
			}
		}

		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();

		// The background is chosen on every draw from the global day style and stretched into a
		// fixed 421 x 4 strip.
		if (LeReader.isDayStyle) {
			canvas.drawBitmap(mBar_BG_Day, new Rect(0, 0, mBar_BG_Day
					.getWidth(), mBar_BG_Day.getHeight()), new Rect(36, 70, 457,
					74), paint);

		} else {
			canvas.drawBitmap(mBar_BG_Night, new Rect(0, 0, mBar_BG_Night
					.getWidth(), mBar_BG_Night.getHeight()), new Rect(36, 70,
					457, 74), paint);
		}

		canvas.drawBitmap(mScrollBar, new Rect(0, 0, mScrollBar.getWidth(),
				mScrollBar.getHeight()), new Rect(mBarCurrentPos, 60,
				mBarCurrentPos + 31, 84), paint);

		if (isShowPager) {
			canvas.drawBitmap(mFrame, mFramePos, 0, mFramePaint);

			// The current page's x shifts left 10 px per digit so its end stays near the slash:
			// "5" starts at +65, "123" at +45.
			int cLength = String.valueOf(mCurrentPage).length();

			canvas.drawText(String.valueOf(mCurrentPage), mFramePos + 75
					- cLength * 10, 35, mTextPaint);
			canvas.drawText("/", mFramePos + 80, 35, mTextPaint);
			canvas.drawText(String.valueOf(mTotalPage), mFramePos + 90, 35,
					mTextPaint);
		}
		super.onDraw(canvas);
	}

	/**
	 * The frame's left edge sits 70 px left of the thumb, clamped to 0..300. Pos 230 gives 160,
	 * and pos 50 gives 0.
	 */
	public void setPosition(int pos) {
		mFramePos = pos - 70;
		if (mFramePos < 0) {
			mFramePos = 0;
		} else if (mFramePos > 300) {
			mFramePos = 300;
		}

	}

	public void setCurrentPage(int page) {
		mCurrentPage = page;
	}

	public void setTotalPage(int page) {
		mTotalPage = page;
	}

	/**
	 * Acts only when the application's current view is a ZLTextView. Page 1 goes through gotoHome,
	 * and any other page through gotoPage. It then repaints and sets LeReader.isFirstIn.
	 */
	public static void gotoPage(int page) {

		ZLView view = ZLApplication.Instance().getCurrentView();

		if (view instanceof ZLTextView) {
			ZLTextView textView = (ZLTextView) view;

			if (page == 1) {
				textView.gotoHome();
			} else {
				textView.gotoPage(page);
			}

			ZLApplication.Instance().repaintView();
			LeReader.isFirstIn = true;
		}
	}

	/**
	 * Reads mCurrentPage and mTotalPage, so setCurrentPage and setTotalPage must be called first.
	 * Page 51 of 200 gives 50 * 400 / 200 + 30 = 130. The last page is pinned to 430.
	 */
	public void calPosByPage(int page) {
		if (mCurrentPage == mTotalPage) {
			mBarCurrentPos = 430;
		} else {
			mBarCurrentPos = (mCurrentPage - 1) * 400 / mTotalPage + 30;
		}

		mFramePos = mBarCurrentPos - 70;
		if (mFramePos < 0) {
			mFramePos = 0;
		} else if (mFramePos > 300) {
			mFramePos = 300;
		}
	}

	/**
	 * Maps the 400 px track starting at x = 30 onto pages and also stores the result in
	 * mCurrentPage, so the frame label follows the drag. Multiplying before dividing keeps integer
	 * precision: with 200 pages, x = 230 gives 200 * 200 / 400 = 100. Any x below 30 + 400 /
	 * mTotalPage gives 0, which is raised to 1.
	 */
	private int calPageByPos(int x) {
		
		mCurrentPage = (x - 30) * mTotalPage / 400;
		if (mCurrentPage == 0) {
			mCurrentPage = 1;
		}

		return mCurrentPage;
		
	}

	/**
	 * Recycled bitmaps cannot be drawn, so onDraw must not run after this.
	 */
	public void releaseAll()
	{
		if(mBar_BG_Night != null)
			mBar_BG_Night.recycle();
		if(mBar_BG_Day != null)
			mBar_BG_Day.recycle();
		if(mScrollBar != null)
			mScrollBar.recycle();
		if(mFrame != null)
			mFrame.recycle();
	}
	
}
