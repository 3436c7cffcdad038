package unnamed;

import com.tortaria.logmx.business.LogEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The marked entries of a tab.
 */
public final class MarkManager
{
    private final List<LogEntry> marked = new ArrayList<LogEntry>();

    /** Marks the entry, or unmarks it when it is marked */
    public final void toggle(final LogEntry entry)
    {
        if (!marked.remove(entry))
        {
            marked.add(entry);
        }
    }

    public final List<LogEntry> getMarkedEntries()
    {
        return marked;
    }
}
