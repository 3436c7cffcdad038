package unnamed;

import java.util.List;

/**
 * Keeps the entries found by the last search.
 */
public final class SearchManager
{
    private static final SearchManager INSTANCE = new SearchManager();

    private List<FoundEntry> foundEntries;

    public static SearchManager getInstance()
    {
        return INSTANCE;
    }

    /** @return the entries found by the last search, or null when none was made */
    public final List<FoundEntry> getFoundEntries()
    {
        return foundEntries;
    }

    public final void setFoundEntries(final List<FoundEntry> foundEntries)
    {
        this.foundEntries = foundEntries;
    }
}
