/*
 * Gives the file recorded on the entry itself, through LogEntry.getFile, for its column.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

/**
 * File of the entry (field 6).
 */
public final class FileNameExtractor extends ValueExtractor {

	FileNameExtractor(ColumnKey field) {
		super(field);
	}

	@Override
	public final String extract(LogEntry entry) {
		return entry.getFile();
	}
}
