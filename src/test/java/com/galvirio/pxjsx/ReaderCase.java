/*
 * Holds the shared steps of the reader tests. resetState puts the engine's font size, colour
 * profile and LeReader.isFirstIn back before each test; open starts the reader through the cover
 * screen, ending the one opened before; book writes an FB2 file into a temporary folder; draw,
 * tap, color, shows and pageBar drive the screen and read what it shows. Tests call draw after
 * open, since the reader's first draw sends the messages that update its bars.
 */
package com.galvirio.pxjsx;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.geometerplus.fbreader.fbreader.FBReader;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

/**
 * Opens the reader as the app does and looks at it as a person would. The engine's and LeReader's
 * static state lives on from test to test, so each test starts from the same state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ReaderCase {
	/**
	 * JUnit deletes the folder and its books after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The reader opened last; null until open runs, since JUnit makes a new instance for each
	 * test.
	 */
	ActivityController<LeReader> controller;

	@Before
	public void resetState() {
		// The font tests change the size, which the engine keeps across tests; pages are counted
		// against 24.
		ZLTextStyleCollection.Instance().myBaseStyle.setFontSize(24);
		// Puts the light profile back, since the day and night tests leave the dark one.
		new FBReader(new String[0]).setColorProfileName("defaultLight");
		LeReader.isFirstIn = true;
	}

	/**
	 * Ends the reader opened before, as leaving it would, then taps the cover's button and starts
	 * the reader that it asked for, with the book, when one is given, as the intent's data.
	 */
	LeReader open(File book) {
		if (controller != null) {
			// Runs the old reader's leaving steps, such as releasing its wake lock on pause,
			// before the next one starts.
			controller.pause().stop().destroy();
		}
		final read_entrence cover = Robolectric.buildActivity(read_entrence.class).setup().get();
		cover.findViewById(R.id.goreading).performClick();
		// The cover only asks for the reader; Robolectric records the intent without starting it,
		// so the test starts it next.
		final Intent intent = shadowOf(cover).getNextStartedActivity();
		if (book != null) {
			// LeAndroidActivity turns this URI back into the file's path.
			intent.setData(Uri.fromFile(book));
		}
		// setup() runs create, start and resume and makes the window visible.
		controller = Robolectric.buildActivity(LeReader.class, intent).setup();
		return controller.get();
	}

	/**
	 * An FB2 book with the chapters "Chapter 1" to "Chapter n", each some pages long.
	 */
	File book(String title, int chapters) throws IOException {
		final File file = folder.newFile();
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			// The body's own title becomes paragraph 0, outside any chapter, so it has no contents
			// entry.
			out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?><FictionBook><description><title-info><book-title>"
					+ title + "</book-title></title-info></description><body><title><p>" + title + "</p></title>");
			for (int chapter = 1; chapter <= chapters; ++chapter) {
				out.print("<section><title><p>Chapter " + chapter + "</p></title>");
				// Eight paragraphs per chapter, so chapter c's title is paragraph 9c − 8: 1, 10,
				// 19.
				for (int paragraph = 1; paragraph <= 8; ++paragraph) {
					out.print("<p>Paragraph " + paragraph + " of chapter " + chapter
							+ " goes on for a while, so that it takes some lines of the page to show.</p>");
				}
				out.print("</section>");
			}
			out.print("</body></FictionBook>");
		}
		return file;
	}

	static ZLTextView textView() {
		return (ZLTextView) ZLApplication.Instance().getCurrentView();
	}

	/**
	 * Draws the activity's window as Android would on the screen, handles what the draw sent, and
	 * draws the next frame, which shows what that changed.
	 */
	static Bitmap draw(Activity activity) {
		final View root = activity.getWindow().getDecorView();
		final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The first frame's draw sends messages to the reader's handler; idling runs them, the
		// second frame shows their effect, and the last idle runs what that frame sent.
		for (int frame = 0; frame < 2; ++frame) {
			shadowOf(Looper.getMainLooper()).idle();
			root.draw(new Canvas(bitmap));
		}
		shadowOf(Looper.getMainLooper()).idle();
		return bitmap;
	}

	/**
	 * A finger down and up at x, halfway down the view.
	 */
	static void tap(View view, float x) {
		// LeReadingView acts only on the lift, but the down must come first for the view to take
		// the gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, view.getHeight() / 2, 0));
		// Runs the messages the tap sent, such as the bar update after a page turn.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The colour of the placeholder image that the view shows.
	 */
	static int color(View imageView) {
		// Reads pixel (0, 0); the casts throw ClassCastException unless the view is an ImageView
		// showing a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap().getPixel(0, 0);
	}

	static boolean shows(Bitmap bitmap, int color) {
		// Needs an exact ARGB match and returns at the first one, scanning every pixel in the
		// worst case.
		for (int y = 0; y < bitmap.getHeight(); ++y) {
			for (int x = 0; x < bitmap.getWidth(); ++x) {
				if (bitmap.getPixel(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}

	static int pageBar(LeReader reader, String field) throws ReflectiveOperationException {
		// getDeclaredField finds only fields declared in LePubMySeekBar itself and throws
		// NoSuchFieldException for a wrong name; the tests read "mCurrentPage" and "mTotalPage".
		final Field value = com.lenovo.lepub.LePubMySeekBar.class.getDeclaredField(field);
		value.setAccessible(true);
		return value.getInt(reader.findViewById(R.id.pager_frame_view));
	}
}
