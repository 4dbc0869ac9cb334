package com.galvirio.pxjsx;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.text.view.ZLTextView;

/**
 * Starts the app under Robolectric, as the README says: mvn test -Dtest=Launch [-Dbook=book.fb2].
 * The cover opens, its button starts the reader on the book, and a picture of the screen is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		final read_entrence cover = Robolectric.buildActivity(read_entrence.class).setup().get();
		cover.findViewById(R.id.goreading).performClick();
		final Intent intent = shadowOf(cover).getNextStartedActivity();
		if (System.getProperty("book") != null) {
			intent.setData(Uri.fromFile(new File(System.getProperty("book"))));
		}
		final LeReader reader = Robolectric.buildActivity(LeReader.class, intent).setup().get();
		final Bitmap screen = draw(reader);
		final ZLTextView view = (ZLTextView) ZLApplication.Instance().getCurrentView();
		System.out.println(LeReader.getBookName() + ": page " + view.computeCurrentPage() + " / " + view.computePageNumber());
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/screen.png");
	}

	/**
	 * Draws the activity's window as Android would on the screen, handles what the draw sent, and
	 * draws the next frame, which shows what that changed.
	 */
	static Bitmap draw(Activity activity) {
		final View root = activity.getWindow().getDecorView();
		final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int frame = 0; frame < 2; ++frame) {
			shadowOf(Looper.getMainLooper()).idle();
			root.draw(new Canvas(bitmap));
		}
		shadowOf(Looper.getMainLooper()).idle();
		return bitmap;
	}
}
