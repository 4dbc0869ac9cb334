/*
 * Runs the app as a tool rather than a check: it opens the book named by the book system property,
 * or the bundled one, draws the screen, prints the book's name and page position and writes the
 * picture as a PNG.
 */
package com.galvirio.pxjsx;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;

import org.junit.Test;

/**
 * Starts the app under Robolectric, as the README says: mvn test -Dtest=Launch [-Dbook=book.fb2].
 * The cover's button opens the reader on the book, and a picture of the screen is saved.
 */
public class Launch extends ReaderCase {
	@Test
	public void start() throws Exception {
		final String book = System.getProperty("book");
		// With no property the reader opens the bundled book.
		final LeReader reader = open(book != null ? new File(book) : null);
		final Bitmap screen = draw(reader);
		System.out.println(LeReader.getBookName() + ": page " + textView().computeCurrentPage()
				+ " / " + textView().computePageNumber());
		// The path is relative to the working directory; FileOutputStream fails if the target
		// folder is missing, which under mvn test it is not.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/screen.png");
	}
}
