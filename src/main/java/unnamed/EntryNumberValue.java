/*
 * Supplies an entry's number as a decimal string; the factory argument is ignored.
 */
package unnamed;

final class EntryNumberValue implements EntryValue {

	EntryNumberValue(EntryValueFactory factory) {
	}

	@Override
	public final Object getValue(com.tortaria.logmx.business.LogEntry entry) {
		return Integer.toString(entry.getNumber());
	}
}
