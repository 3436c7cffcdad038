package com.tortaria.logmx.mgr;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tortaria.logmx.business.LevelManager;
import com.tortaria.logmx.business.LogEntry;

/**
 * The built-in parser, for lines such as
 * {@code 2026-12-17 10:15:02.123 ERROR [main] com.acme.db.Pool - connection lost}. A line that does
 * not have this form continues the message of the entry before it.
 */
public final class DefaultLogParser extends LogFileParser {

	private static final Pattern LINE = Pattern
			.compile("^(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}(?:\\.\\d{3})?) (\\S+) \\[([^\\]]*)\\] (\\S+) - (.*)$");

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss[.SSS]")
			.withResolverStyle(ResolverStyle.STRICT);

	@Override
	public LogEntry parseLine(final String line, final LogEntry previous) {
		final Matcher m = LINE.matcher(line);
		if (!m.matches()) {
			if (previous != null)
				previous.setMessage(previous.getMessage() + "\n" + line);
			return null;
		}
		final LogEntry entry = new LogEntry();
		entry.setDate(m.group(1));
		try {
			entry.setAbsoluteDate(Date.from(LocalDateTime.parse(m.group(1), DATE).atZone(ZoneId.systemDefault()).toInstant()));
		} catch (final DateTimeParseException ex) {
			// no absolute date for this entry
		}
		entry.setLevel(LevelManager.indexOf(m.group(2)));
		entry.setThread(m.group(3));
		entry.setEmitter(m.group(4));
		entry.setMessage(m.group(5));
		return entry;
	}

	@Override
	public String getParserName() {
		return "Default parser";
	}

	@Override
	public String getDescriptionForUser() {
		return "yyyy-MM-dd HH:mm:ss[.SSS] LEVEL [thread] emitter - message";
	}
}
