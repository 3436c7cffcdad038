/*
 * Supplies an entry's level as its value; the factory argument is ignored.
 */
package unnamed;

final class EntryLevelValue implements EntryValue {

	EntryLevelValue(EntryValueFactory factory) {
	}

	@Override
	public final Object getValue(com.tortaria.logmx.business.LogEntry entry) {
		return entry.getLevel();
	}
}
