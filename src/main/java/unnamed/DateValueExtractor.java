package unnamed;

import com.tortaria.logmx.business.LogEntry;

/**
 * Date of the entry as written (field 5).
 */
public final class DateValueExtractor extends ValueExtractor {

	DateValueExtractor(ColumnKey field) {
		super(field);
	}

	@Override
	public final String extract(LogEntry entry) {
		return entry.getDate();
	}
}
