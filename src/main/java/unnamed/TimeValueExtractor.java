/*
 * Returns the entry's emitter through LogEntry.getEmitter(), for the column key kept by the base
 * class.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

/**
 * Emitter of the entry (field 3).
 */
public final class TimeValueExtractor extends ValueExtractor {

	TimeValueExtractor(ColumnKey field) {
		super(field);
	}

	@Override
	public final String extract(LogEntry entry) {
		return entry.getEmitter();
	}
}
