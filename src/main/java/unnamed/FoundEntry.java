package unnamed;

import com.tortaria.logmx.business.LogEntry;

/**
 * An entry found by Edit > Find.
 */
public final class FoundEntry
{
    private final LogEntry entry;

    public FoundEntry(final LogEntry entry)
    {
        this.entry = entry;
    }

    public final LogEntry getEntry()
    {
        return entry;
    }
}
