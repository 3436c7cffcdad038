package unnamed;

import com.tortaria.logmx.business.LogEntry;

/**
 * Gives the value of one field of an entry, as text.
 */
public abstract class ValueExtractor {

	final ColumnKey field;

	ValueExtractor(ColumnKey field) {
		this.field = field;
	}

	public abstract String extract(LogEntry entry);
}
