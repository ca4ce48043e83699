/*
 * Turns an int into the text shown for it, as DefaultFormatter does.
 */
package com.valterio.ca.statusbar;

public interface ValueFormatter {
	abstract String format(int value);
}
