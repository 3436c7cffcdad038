package unnamed;

import com.tortaria.logmx.business.LogEntry;

/**
 * File of the entry (field 6), read by a local file manager: the name of that file.
 */
public final class FileValueExtractor extends ValueExtractor {

	private final com.tortaria.logmx.mgr.ReaderFileManager manager;

	FileValueExtractor(com.tortaria.logmx.mgr.ReaderFileManager manager, ColumnKey field) {
		super(field);
		this.manager = manager;
	}

	@Override
	public final String extract(LogEntry entry) {
		return manager.getFileName();
	}
}
