/*
 * Supplies a column with the message of each log entry, returned as the entry gives it.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

/**
 * Message of the entry (field 1).
 */
public final class LoggerValueExtractor extends ValueExtractor {

	LoggerValueExtractor(ColumnKey field) {
		super(field);
	}

	@Override
	public final String extract(LogEntry entry) {
		return entry.getMessage();
	}
}
