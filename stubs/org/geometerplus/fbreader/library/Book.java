/*
 * Stand-in for the e-book engine, which no registry serves: the open book, its file and its name.
 */
package org.geometerplus.fbreader.library;

public final class Book {
	private final String myFile;
	private final String myTitle;

	public Book(String file, String title) {
		myFile = file;
		myTitle = title;
	}

	public String getFile() {
		return myFile;
	}

	public String getTitle() {
		return myTitle;
	}
}
