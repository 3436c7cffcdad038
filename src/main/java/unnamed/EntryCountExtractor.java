/*
 * Gives an entry's number in decimal, such as 42 as "42", for its column.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

/**
 * Number of the entry (field 0).
 */
public final class EntryCountExtractor extends ValueExtractor {

	EntryCountExtractor(ColumnKey field) {
		super(field);
	}

	@Override
	public final String extract(LogEntry entry) {
		return Integer.toString(entry.getNumber());
	}
}
