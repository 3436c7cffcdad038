/*
 * Returns LogEntry.getThread() as is, for the column key kept by the base class.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

/**
 * Thread of the entry (field 4).
 */
public final class ThreadValueExtractor extends ValueExtractor {

	ThreadValueExtractor(ColumnKey field) {
		super(field);
	}

	@Override
	public final String extract(LogEntry entry) {
		return entry.getThread();
	}
}
