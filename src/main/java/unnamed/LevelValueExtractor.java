/*
 * Supplies a column with field 2 of each log entry, turned into text.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

/**
 * Level of the entry (field 2).
 */
public final class LevelValueExtractor extends ValueExtractor {

	LevelValueExtractor(ColumnKey field) {
		super(field);
	}

	@Override
	public final String extract(LogEntry entry) {
		// String.valueOf turns a null field into the text "null".
		return String.valueOf(entry.getField(2));
	}
}
