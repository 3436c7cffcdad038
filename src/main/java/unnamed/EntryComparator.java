package unnamed;

import com.tortaria.logmx.business.LogEntry;

import java.util.Comparator;

/**
 * Interlaced order of merged entries: by absolute date, then by their number before sorting.
 */
final class EntryComparator implements Comparator<LogEntry>
{
    private final FileMerger merger;

    EntryComparator(final FileMerger merger)
    {
        this.merger = merger;
    }

    @Override
    public final int compare(final LogEntry a, final LogEntry b)
    {
        final int byDate = Long.compare(merger.interlaceTimes[a.getNumber()], merger.interlaceTimes[b.getNumber()]);
        return byDate != 0 ? byDate : Integer.compare(a.getNumber(), b.getNumber());
    }
}
