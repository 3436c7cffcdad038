package unnamed;

import com.tortaria.logmx.business.LogEntry;

/**
 * Value of a user-defined field, by its key.
 */
public final class CustomValueExtractor extends ValueExtractor {

	private final String fieldKey;

	CustomValueExtractor(String fieldKey, ColumnKey field) {
		super(field);
		this.fieldKey = fieldKey;
	}

	@Override
	public final String extract(LogEntry entry) {
		return String.valueOf(entry.getUserField(fieldKey));
	}
}
