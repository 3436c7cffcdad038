package unnamed;

import java.util.List;

import com.tortaria.logmx.business.LogEntry;

/**
 * Entries of a view.
 */
public final class LogViewEntries {

	private LogViewEntries() {
	}

	/** @return all the entries of the view */
	public static List<LogEntry> getEntries(LogView view) {
		return view.getEntries();
	}
}
