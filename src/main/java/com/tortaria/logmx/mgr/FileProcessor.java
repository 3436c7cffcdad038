package com.tortaria.logmx.mgr;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import com.tortaria.logmx.Config;
import com.tortaria.logmx.LogMX;

import com.tortaria.logmx.business.LogEntry;

import unnamed.Header;
import unnamed.LogView;

/**
 * Reads a whole log through its manager and parser into entries numbered from 1.
 */
public class FileProcessor implements Cloneable {

	private LogFileParser parser;
	private LogFileManager manager;
	private LogFileInfo fileInfo;
	private int parsingSteps = 1;
	private volatile boolean cancelled;

	/**
	 * Parses the log; without a parser set, the first parser of the settings is used.
	 *
	 * @param release true to release the manager's resources once read
	 */
	public List<LogEntry> parse(final LogFileManager manager, final ProgressDialog progress, final boolean release,
			final Header header, final LogView view) throws Exception {
		this.manager = manager;
		if (parser == null)
			parser = createParser();
		parser.processor = this;
		fileInfo = manager.prepareForReading();
		final EntryList entries = new EntryList();
		final String fileName = manager.getFileName();
		String line;
		while (!cancelled && (line = manager.readLine()) != null) {
			addLine(parser, line, entries, fileName);
		}
		if (release)
			manager.releaseResources(false);
		return entries;
	}

	/**
	 * Parses one line into the entries: a new entry numbered after them, or more of the last one's
	 * message.
	 */
	public static void addLine(final LogFileParser parser, final String line, final List<LogEntry> entries,
			final String fileName) throws Exception {
		final LogEntry entry = parser.parseLine(line, entries.isEmpty() ? null : entries.get(entries.size() - 1));
		if (entry != null) {
			entry.setNumber(entries.size() + 1);
			entry.setFile(fileName);
			entries.add(entry);
		}
	}

	/**
	 * @return a new parser of the class that the first parser of the settings names, loaded with
	 *         {@code <base>/classes} on the class path
	 */
	public static LogFileParser createParser() throws Exception {
		final URL classes = new File(LogMX.getBaseDirectory(), "classes").toURI().toURL();
		final ClassLoader loader = new URLClassLoader(new URL[] { classes }, FileProcessor.class.getClassLoader());
		return (LogFileParser) Class.forName(Config.parsers.get(0).parser.getClassName(), true, loader)
				.getDeclaredConstructor().newInstance();
	}

	public LogFileParser getParser() {
		return parser;
	}

	public void setParser(final LogFileParser parser) {
		this.parser = parser;
	}

	public LogFileManager getManager() {
		return manager;
	}

	public void setManager(final LogFileManager manager) {
		this.manager = manager;
	}

	/** @return size and date of the file when the last parse opened it */
	public LogFileInfo getFileInfo() {
		return fileInfo;
	}

	public void setParsingSteps(final int parsingSteps) {
		this.parsingSteps = parsingSteps;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}

	public FileProcessor copy() {
		try {
			return (FileProcessor) clone();
		} catch (final CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
