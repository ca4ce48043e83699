/*
 * Pads an int to at least two digits by reusing one Formatter that writes into a StringBuilder.
 */
package com.valterio.ca.statusbar;

import java.util.Formatter;

/**
 * Default implementation of @link{ValueFormatter}
 * 
 * <p> Format with default Formatter, pad it with "0" if neccessary
 *
 */
final class DefaultFormatter implements ValueFormatter {
	private Formatter formatter;
	private Object[]args;
	private StringBuilder builder;
	
	DefaultFormatter() {
		builder = new StringBuilder();
		formatter = new Formatter(builder);
		args = new Object[1];
	}
	
	@Override
    public final String format(int value) {
		args[0] = value;
		// The shared builder must be cleared first because the Formatter appends to it; without
		// this, 5 followed by 12 would give "0512".
		builder.delete(0, builder.length());
    	formatter.format("%02d", args);
		return formatter.toString();
	}
}
