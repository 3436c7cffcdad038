package unnamed;

import com.tortaria.logmx.business.LogEntry;

import java.util.List;

/**
 * Told when the entries of a view are loaded.
 */
public interface EntriesListener
{
    void entriesLoaded(List<LogEntry> entries, Object source, LogView view) throws Exception;

    void loadingDone() throws Exception;
}
