/*
 * Stand-in for the e-book engine, which no registry serves: reads an FB2 (FictionBook 2) file.
 * Its book-title is the book's name, each p of the first body a paragraph, and each section's
 * title a paragraph too and an entry of the table of contents.
 */
package org.geometerplus.fbreader.bookmodel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import org.geometerplus.fbreader.library.Book;
import org.geometerplus.zlibrary.text.model.ZLTextModel;

public final class BookModel {
	// A Java resource of the app: the book that opens when no file is given.
	private static final String BUNDLED_BOOK = "/book.fb2";

	public final Book Book;
	public final ZLTextModel BookTextModel;
	// The paragraphs that hold the sections' titles, in the order of the book.
	public final List<Integer> TOCParagraphs = new ArrayList<Integer>();
	private final List<String> myParagraphs = new ArrayList<String>();

	public BookModel(String fileName) {
		try (InputStream stream = fileName != null
				? new FileInputStream(fileName) : BookModel.class.getResourceAsStream(BUNDLED_BOOK)) {
			final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
			final NodeList titles = document.getElementsByTagName("book-title");
			Book = new Book(fileName != null ? fileName : BUNDLED_BOOK,
					titles.getLength() > 0 ? text(titles.item(0)) : new File(fileName).getName());
			readParagraphs(document.getElementsByTagName("body").item(0));
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot open the book " + fileName, e);
		}
		BookTextModel = new ZLTextModel(myParagraphs);
	}

	private void readParagraphs(Node parent) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if ("title".equals(node.getNodeName()) && "section".equals(parent.getNodeName())) {
				TOCParagraphs.add(myParagraphs.size());
				myParagraphs.add(text(node));
			} else if ("p".equals(node.getNodeName())) {
				myParagraphs.add(text(node));
			} else {
				readParagraphs(node);
			}
		}
	}

	private static String text(Node node) {
		return node.getTextContent().trim().replaceAll("\\s+", " ");
	}
}
