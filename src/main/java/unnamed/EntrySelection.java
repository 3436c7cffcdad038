/*
 * Groups a list of log entries with a label, the log they came from and merge settings. All four
 * public fields are set by the constructor and stay open to change.
 */
package unnamed;

import java.util.List;

public final class EntrySelection {
	public List<com.tortaria.logmx.business.LogEntry> entries = null;
	public String label = null;
	public SourceLog sourceLog = null;
	public MergeSettings settings = null;

	public EntrySelection(
			List<com.tortaria.logmx.business.LogEntry> entries,
			String label,
			SourceLog sourceLog,
			MergeSettings settings)
	{
		this.entries = entries;
		this.label = label;
		this.sourceLog = sourceLog;
		this.settings = settings;
	}
}
