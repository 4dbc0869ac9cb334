/*
 * Stand-in for the e-book engine, which no registry serves: the colour option entry type that
 * LeReader.setColorOptionEntry takes.
 */
package org.geometerplus.zlibrary.core.dialogs;

public abstract class ZLColorOptionEntry {
}
