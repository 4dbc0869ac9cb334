/*
 * Stand-in for the e-book engine, which no registry serves: the base of the views that an
 * application shows.
 */
package org.geometerplus.zlibrary.core.view;

/**
 * Empty here; the engine's ZLView declares the painting and input methods that its views
 * implement.
 */
public abstract class ZLView {
}
