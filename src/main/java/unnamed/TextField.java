package unnamed;

import com.tortaria.logmx.business.LogEntry;

import java.util.List;

/**
 * Key of a user-defined field, by name; written as the quoted name.
 */
public final class TextField extends ColumnKey {

	public TextField(String name, char type) {
		super(name, type);
	}

	@Override
	public final String formatValue(LogEntry entry, List<MergeSource> mergeSources) {
		final Object value = entry.getUserField(getValue());
		return value == null ? "" : value.toString();
	}

	/** @return -1: a user-defined field has no default field index */
	@Override
	public final int getIndex() {
		return -1;
	}

	@Override
	public final boolean equals(Object other) {
		return other instanceof TextField && getValue().equals(((TextField) other).getValue());
	}

	@Override
	public final int hashCode() {
		return getValue().hashCode();
	}

	@Override
	public final ColumnKey copy() {
		return new TextField(getValue(), getType());
	}

	@Override
	public final String toString() {
		return "\"" + getValue() + "\"";
	}
}
