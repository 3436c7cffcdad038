package unnamed;

import com.tortaria.logmx.business.LogEntry;

/**
 * One value of an entry, as a mask of an argument names it.
 */
public interface EntryValue {

	Object getValue(LogEntry entry);
}
