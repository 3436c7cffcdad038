package com.tortaria.logmx.mgr;

import unnamed.Header;
import unnamed.MergeSource;

/**
 * Copies and links of the parts that read a log: manager, parser and processor.
 */
public final class ContextUtils {

	private ContextUtils() {
	}

	public static LogFileParser cloneParser(final LogFileParser parser) throws Exception {
		return parser.clone();
	}

	public static LogFileManager cloneManager(final LogFileManager manager) throws Exception {
		return manager.clone();
	}

	public static LogFileManager getManager(final FileProcessor processor) {
		return processor.getManager();
	}

	public static void setManager(final FileProcessor processor, final LogFileManager manager) {
		processor.setManager(manager);
	}

	public static FileProcessor getProcessor(final LogFileParser parser) {
		return parser.processor;
	}

	public static void setProcessor(final LogFileParser parser, final FileProcessor processor) {
		parser.processor = processor;
	}

	/** Readies a source to be tailed from the end of its file, with a new parser */
	public static void prepareTail(final MergeSource source, final Header header) throws Exception {
		source.tailStart = source.manager.prepareForReading().getFileSize();
		source.parser = FileProcessor.createParser();
		source.activeParser = source.parser;
	}
}
