package com.tortaria.logmx.mgr;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import com.tortaria.logmx.business.LogEntry;

/**
 * Turns the lines of a log into entries. A user-written parser is a subclass of this one.
 */
public abstract class LogFileParser implements Cloneable {

	/** The processor that parses with this parser */
	FileProcessor processor;

	/**
	 * Parses one line.
	 *
	 * @param previous the entry of the line before, or null
	 * @return a new entry, or null when the line belongs to the previous entry (its message then
	 *         holds the line)
	 */
	public abstract LogEntry parseLine(String line, LogEntry previous) throws Exception;

	public abstract String getParserName();

	public String getDescriptionForUser() {
		return getParserName();
	}

	public boolean isEmitterFieldProvided() {
		return true;
	}

	/** @return the names and classes (String, Integer, Double) of the parser's own fields */
	public Map<String, Class<?>> getUserDefinedFields() {
		return Collections.emptyMap();
	}

	/** @return the absolute date of the entry, or null when the parser gives none */
	public Date getAbsoluteEntryDate(final LogEntry entry) throws Exception {
		return entry.getAbsoluteDate();
	}

	@Override
	public LogFileParser clone() throws CloneNotSupportedException {
		return (LogFileParser) super.clone();
	}
}
