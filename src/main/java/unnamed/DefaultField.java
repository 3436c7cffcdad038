/*
 * Names one default field of an entry by its index in LogEntry.DEFAULT_FIELDS, formats that field
 * from an entry, and compares, hashes, copies and prints by that index alone.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

import java.util.List;

/**
 * Key of default field i of {@link LogEntry#DEFAULT_FIELDS}; written as its index.
 */
public final class DefaultField extends ColumnKey {

	private final int index;

	public DefaultField(int index) {
		// Index 0 gets the type letter 'i' and every other index 's'; an index outside
		// DEFAULT_FIELDS throws here.
		super(LogEntry.DEFAULT_FIELDS[index], index == 0 ? 'i' : 's');
		this.index = index;
	}

	@Override
	public final String formatValue(LogEntry entry, List<MergeSource> mergeSources) {
		// The merge sources play no part in the value.
		return String.valueOf(entry.getField(index));
	}

	@Override
	public final int getIndex() {
		return index;
	}

	@Override
	public final boolean equals(Object other) {
		return other instanceof DefaultField && ((DefaultField) other).index == index;
	}

	@Override
	public final int hashCode() {
		return index;
	}

	@Override
	public final ColumnKey copy() {
		return new DefaultField(index);
	}

	@Override
	public final String toString() {
		return Integer.toString(index);
	}
}
