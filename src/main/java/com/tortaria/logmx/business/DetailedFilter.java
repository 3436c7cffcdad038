package com.tortaria.logmx.business;

import java.util.regex.Pattern;

import unnamed.ColumnKey;

/**
 * A regular expression that one field of an entry must hold somewhere.
 */
public class DetailedFilter implements Cloneable {

	private ColumnKey field;
	private String regex;

	private DetailedFilter() {
	}

	public DetailedFilter(final ColumnKey field, final String regex) {
		this.field = field;
		this.regex = regex;
	}

	public ColumnKey getField() {
		return field;
	}

	public String getRegex() {
		return regex;
	}

	/** @return true if the field of the entry holds a match of the expression */
	public boolean matches(final LogEntry entry) {
		return Pattern.compile(regex).matcher(field.formatValue(entry, null)).find();
	}

	@Override
	public Object clone() {
		return new DetailedFilter(field.copy(), regex);
	}

	@Override
	public String toString() {
		return field.getValue() + " matches " + regex;
	}
}
