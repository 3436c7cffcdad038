package unnamed;

import com.tortaria.logmx.business.LogEntry;

import java.util.List;

/**
 * Starts and stops tail mode on views, and refreshes a view once its entries are loaded.
 */
public final class Controller implements EntriesListener
{
    /**
     * Tails the view, from the offset where its loading ended.
     *
     * @param enabled false to create the tail without reading yet
     */
    public final void startTail(final LogView view, final boolean enabled, final long interval)
    {
        final TabBase tab = (TabBase) view;
        if (tab.tailer == null)
        {
            tab.tailer = new Tailer(view, interval);
            tab.tailer.setStart(tab.tailStart);
            tab.tailer.start();
        }
        tab.tailer.setEnabled(enabled);
    }

    public final void stopTail(final LogView view)
    {
        final TabBase tab = (TabBase) view;
        if (tab.tailer != null)
        {
            tab.tailer.setEnabled(false);
        }
    }

    public final boolean isTailing(final LogView view)
    {
        final Tailer tailer = ((TabBase) view).tailer;
        return tailer != null && tailer.isEnabled();
    }

    /** Turns the detailed filters of the current tab on or off, and refreshes it when asked */
    public final void setFilterEnabled(final boolean enabled, final boolean refresh)
    {
        final TabBase tab = (TabBase) MainFrame.getInstance().getCurrentView();
        if (tab != null)
        {
            tab.filtered = enabled;
            tab.filterPane.enabled.setSelected(enabled);
            if (refresh)
            {
                MainFrame.getInstance().refreshView(tab, true, false);
            }
        }
    }

    @Override
    public final void entriesLoaded(final List<LogEntry> entries, final Object source, final LogView view)
    {
        MainFrame.getInstance().refreshView(view, false, false);
    }

    @Override
    public final void loadingDone()
    {
        // the view is refreshed as soon as its entries are loaded
    }
}
