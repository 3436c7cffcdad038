/*
 * An ArrayList of log entries, which FileProcessor.parse fills line by line and returns.
 */
package com.tortaria.logmx.mgr;

import java.util.ArrayList;
import java.util.List;

import com.tortaria.logmx.business.LogEntry;

/**
 * A list of entries.
 */
public class EntryList extends ArrayList<LogEntry> {

	private static final long serialVersionUID = 1L;

	public EntryList() {
	}

	public EntryList(final int capacity) {
		super(capacity);
	}

	/**
	 * Starts with a copy of the given entries, in their order.
	 */
	public EntryList(final List<LogEntry> entries) {
		super(entries);
	}
}
