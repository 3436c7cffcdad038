/*
 * Supplies an entry's message as its value; the factory argument is ignored.
 */
package unnamed;

final class EntryMessageValue implements EntryValue {

	EntryMessageValue(EntryValueFactory factory) {
	}

	@Override
	public final Object getValue(com.tortaria.logmx.business.LogEntry entry) {
		return entry.getMessage();
	}
}
