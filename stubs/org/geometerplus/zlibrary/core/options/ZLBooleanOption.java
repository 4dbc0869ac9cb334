/*
 * Stand-in for the e-book engine, which no registry serves: a boolean option kept while the
 * process lives.
 */
package org.geometerplus.zlibrary.core.options;

/**
 * The value lives only in this object; the engine's ZLBooleanOption is built with a group and
 * option name and stores its value in the engine's config.
 */
public final class ZLBooleanOption {
	private boolean myValue;

	public ZLBooleanOption(boolean defaultValue) {
		myValue = defaultValue;
	}

	public boolean getValue() {
		return myValue;
	}

	public void setValue(boolean value) {
		myValue = value;
	}
}
