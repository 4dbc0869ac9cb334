/*
 * Checks the reading screen one feature at a time: the cover, which book opens, leaving, the style
 * and light panels, brightness, font size, day and night, the wake lock, full screen, storage
 * removal and the crash handler. Each test opens the reader through ReaderCase.open and inspects
 * views, window attributes and Robolectric's records of started activities, dialogs, wake locks
 * and killed processes.
 */
package com.galvirio.pxjsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

import com.lenovo.references.ui.library.LeAndroidApplication;

import org.geometerplus.fbreader.fbreader.FBReader;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

public class ReaderTest extends ReaderCase {
	@Test
	public void coverOpensTheReaderAndStaysForBack() {
		final read_entrence cover = Robolectric.buildActivity(read_entrence.class).setup().get();
		cover.findViewById(R.id.goreading).performClick();
		assertEquals(LeReader.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
		// The cover stays open under the reader, so back returns to it.
		assertFalse(cover.isFinishing());
	}

	@Test
	public void opensTheBundledBookOrTheGivenOneOnPageOne() throws Exception {
		LeReader reader = open(null);
		draw(reader);
		final TextView name = reader.findViewById(R.id.main_tv_book_name);
		// The bundled book's name is expected cut short with "...", while the eight-character name
		// below shows whole.
		assertEquals("The Lam...", name.getText().toString());
		// The bundled book is expected to lay out in exactly 3 pages at font size 24, starting on
		// page 1.
		assertEquals(1, pageBar(reader, "mCurrentPage"));
		assertEquals(3, pageBar(reader, "mTotalPage"));

		reader = open(book("Eight Ch", 4));
		draw(reader);
		assertEquals("Eight Ch", ((TextView) reader.findViewById(R.id.main_tv_book_name)).getText().toString());
		assertEquals(1, pageBar(reader, "mCurrentPage"));
		assertEquals(textView().computePageNumber(), pageBar(reader, "mTotalPage"));
		// Four chapters of nine paragraphs each give more pages than the bundled book.
		assertTrue(textView().computePageNumber() > 3);
	}

	@Test
	public void backToShelfFinishesTheReader() {
		final LeReader reader = open(null);
		reader.findViewById(R.id.ctrl_backShelf).performClick();
		assertTrue(reader.isFinishing());
	}

	@Test
	public void styleAndLightPanelsToggleAndCloseEachOther() {
		final LeReader reader = open(null);
		final View style = reader.findViewById(R.id.ctrl_style);
		final View light = reader.findViewById(R.id.ctrl_light);
		style.performClick();
		assertEquals(View.VISIBLE, reader.findViewById(R.id.style_layout).getVisibility());
		// Each icon shows one colour while its panel is open and another while closed, and opening
		// one panel closes the other.
		assertEquals(0xFFA5D6A7, color(style));
		light.performClick();
		assertEquals(View.GONE, reader.findViewById(R.id.style_layout).getVisibility());
		assertEquals(0xFF2E7D32, color(style));
		assertEquals(View.VISIBLE, reader.findViewById(R.id.light_layout).getVisibility());
		assertEquals(0xFFFFCC80, color(light));
		light.performClick();
		assertEquals(View.GONE, reader.findViewById(R.id.light_layout).getVisibility());
		assertEquals(0xFFEF6C00, color(light));
		style.performClick();
		// Pausing closes an open panel and restores its icon.
		controller.pause();
		assertEquals(View.GONE, reader.findViewById(R.id.style_layout).getVisibility());
		assertEquals(0xFF2E7D32, color(style));
	}

	@Test
	public void brightnessFollowsTheSliderAndOutlivesTheReader() {
		LeReader reader = open(null);
		final SeekBar slider = reader.findViewById(R.id.seek_light);
		slider.setProgress(10);
		// Progress 10 is expected to give 0.2, not 0.1, so low settings are raised; 70 gives 0.7.
		assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0);
		slider.setProgress(70);
		assertEquals(0.7f, reader.getWindow().getAttributes().screenBrightness, 0.001);
		// The new reader takes the last brightness and slider position, so the value is kept
		// outside the activity.
		reader = open(null);
		assertEquals(0.7f, reader.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals(70, ((SeekBar) reader.findViewById(R.id.seek_light)).getProgress());
	}

	@Test
	public void fontButtonsChangeTheSizeAndStopAtTheLimits() {
		final LeReader reader = open(null);
		final Button increase = reader.findViewById(R.id.font_increase);
		final Button decrease = reader.findViewById(R.id.font_decrease);
		final int pages = textView().computePageNumber();
		// Set directly to 39, the size steps by 3 to 42 and then to 45, the largest, relaying out
		// the book each time.
		ZLTextStyleCollection.Instance().myBaseStyle.setFontSize(39);
		increase.performClick();
		// A larger font than the starting 24 must give more pages.
		assertTrue(textView().computePageNumber() > pages);
		increase.performClick();
		assertEquals(45, ZLTextStyleCollection.Instance().myBaseStyle.getFontSize());
		// At 45 the increase button is disabled, and one step down enables it again.
		assertFalse(increase.isEnabled());
		decrease.performClick();
		assertEquals(42, ZLTextStyleCollection.Instance().myBaseStyle.getFontSize());
		assertTrue(increase.isEnabled());
		// From 18 one step reaches 15, the smallest, which disables the decrease button.
		ZLTextStyleCollection.Instance().myBaseStyle.setFontSize(18);
		decrease.performClick();
		assertEquals(15, ZLTextStyleCollection.Instance().myBaseStyle.getFontSize());
		assertTrue(textView().computePageNumber() < pages);
		assertFalse(decrease.isEnabled());
		increase.performClick();
		assertTrue(decrease.isEnabled());
	}

	@Test
	public void dayAndNightSwitchTheProfileTitleAndLabel() {
		final LeReader reader = open(null);
		final Button style = reader.findViewById(R.id.font_style);
		final TextView name = reader.findViewById(R.id.main_tv_book_name);
		// The button's label is expected to swap between two texts with each click.
		assertEquals("夜晚模式", style.getText().toString());
		style.performClick();
		assertEquals("defaultDark", ((FBReader) FBReader.Instance()).getColorProfileName());
		assertEquals(Color.WHITE, name.getCurrentTextColor());
		assertEquals("白天模式", style.getText().toString());
		// The drawn background at (2, 2) is expected to match the dark profile's colour, and the
		// light colour after switching back.
		assertEquals(0xFF1F2430, draw(reader).getPixel(2, 2));
		style.performClick();
		assertEquals("defaultLight", ((FBReader) FBReader.Instance()).getColorProfileName());
		assertEquals(Color.BLACK, name.getCurrentTextColor());
		assertEquals("夜晚模式", style.getText().toString());
		assertEquals(0xFFF5EFDC, draw(reader).getPixel(2, 2));
	}

	@Test
	public void wakeLockIsHeldWhileResumedWhenTheOptionIsOn() {
		// The option is read when the reader opens, so it is set before open.
		LeAndroidApplication.Instance().DontTurnScreenOffOption.setValue(false);
		open(null);
		assertNull(ShadowPowerManager.getLatestWakeLock());
		LeAndroidApplication.Instance().DontTurnScreenOffOption.setValue(true);
		open(null);
		final PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// The lock is held while the reader is resumed and released on pause.
		assertTrue(lock.isHeld());
		controller.pause();
		assertFalse(lock.isHeld());
	}

	@Test
	public void fullScreenUnlessTheStatusBarIsShownAndRestartsWhenItChanges() {
		final LeReader reader = open(null);
		assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		LeAndroidApplication.Instance().ShowStatusBarOption.setValue(true);
		// The restart finds the changed option, finishes the reader and starts a new one, which
		// LeAndroidActivity creates without the full-screen flag.
		controller.pause().stop().restart().start();
		assertTrue(reader.isFinishing());
		final Intent restart = shadowOf(reader).getNextStartedActivity();
		assertEquals(LeReader.class.getName(), restart.getComponent().getClassName());
		final LeReader next = Robolectric.buildActivity(LeReader.class, restart).setup().get();
		assertEquals(0, next.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void ejectingTheStorageAsksToQuitAndBadRemovalDoesNot() {
		final LeReader reader = open(null);
		// BAD_REMOVAL is expected to raise no dialog.
		reader.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BAD_REMOVAL, Uri.parse("file:///sdcard")));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		reader.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///sdcard")));
		shadowOf(Looper.getMainLooper()).idle();
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		assertEquals("SD卡卸载，程序退出!", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog kills the process; ShadowProcess records the pid instead of ending
		// the test run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void anUncaughtExceptionOpensTheBugReport() {
		open(null);
		// Calls the handler that LeAndroidActivity.onCreate installed, as an uncaught exception
		// would.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
		// The report is started from the application object, so its intent is recorded there, not
		// on the reader.
		final Intent report = shadowOf(LeAndroidApplication.Instance()).getNextStartedActivity();
		assertEquals(LePubBugReportActivity.class.getName(), report.getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		final LePubBugReportActivity screen = Robolectric.buildActivity(LePubBugReportActivity.class, report).setup().get();
		// The report screen's first content view is expected to be a TextView with the error text.
		final TextView text = (TextView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(text.getText().toString().contains("出错"));
	}
}
