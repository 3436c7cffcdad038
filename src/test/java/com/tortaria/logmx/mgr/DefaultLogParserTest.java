/*
 * Tests DefaultLogParser.parseLine, which takes a line and the entry before it. It returns a new
 * entry for a header line, or null for a line it folds into that entry.
 */
package com.tortaria.logmx.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.tortaria.logmx.business.LogEntry;

class DefaultLogParserTest {

	private final DefaultLogParser parser = new DefaultLogParser();

	@Test
	void continuationLinesJoinTheEntryBefore() {
		final LogEntry entry = parser.parseLine("2026-12-17 10:15:02 ERROR [t] a.B - boom", null);
		// A line without the date and level header is appended to the previous entry's message
		// after a newline, and null tells the caller that no new entry began.
		assertNull(parser.parseLine("  at a.B.c(B.java:1)", entry));
		assertEquals("boom\n  at a.B.c(B.java:1)", entry.getMessage());
		// With no previous entry, such a line is dropped.
		assertNull(parser.parseLine("orphan line", null));
	}

	@Test
	void unparsableDateKeepsTheTextWithoutAbsoluteDate() {
		// February 30 matches the date pattern but is no real date, so the text is kept and only
		// the absolute date is left null.
		final LogEntry bad = parser.parseLine("2026-02-30 10:15:02.123 INFO [t] a.B - x", null);
		assertEquals("2026-02-30 10:15:02.123", bad.getDate());
		assertNull(bad.getAbsoluteDate());
		assertNotNull(parser.parseLine("2026-02-28 10:15:02.123 INFO [t] a.B - x", null).getAbsoluteDate());
	}

	@Test
	void unknownLevelIsThePlaceholder() {
		// NOTICE is no known level and gives 0; lowercase warn still gives 4, so levels match
		// regardless of case.
		assertEquals(0, parser.parseLine("2026-12-17 10:15:02 NOTICE [t] a.B - x", null).getLevel());
		assertEquals(4, parser.parseLine("2026-12-17 10:15:02 warn [t] a.B - x", null).getLevel());
	}
}
