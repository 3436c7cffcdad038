package unnamed;

import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.EntryList;
import com.tortaria.logmx.mgr.FileProcessor;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.LogFileParser;

import java.util.List;

/**
 * One of the logs merged into a tab: its URL, the parts that read it, and its entries.
 */
public final class MergeSource
{
    public List<LogEntry> entries;
    public LogFileManager manager;
    public FileProcessor processor;
    public LogFileParser parser;
    public LogFileParser activeParser;
    public String fileName;
    /** Offset in the file where tailing starts */
    public long tailStart;

    private String url;
    private LogView parentView;
    private int sourceIndex;
    private Tailer tailer;

    public MergeSource(final String url, final LogView parentView)
    {
        setUrl(url);
        this.parentView = parentView;
    }

    public MergeSource(final String url, final LogFileManager manager, final LogFileParser parser)
    {
        setUrl(url);
        this.manager = manager;
        this.parser = parser;
    }

    public final String getUrl()
    {
        return url;
    }

    public final void setUrl(final String url)
    {
        this.url = url;
        this.fileName = url == null ? null : com.tortaria.logmx.util.PathUtils.fileNameOf(url);
    }

    public final void setParentView(final LogView parentView)
    {
        this.parentView = parentView;
    }

    public final void setSourceIndex(final int sourceIndex)
    {
        this.sourceIndex = sourceIndex;
    }

    /** @return the stamp that the merged entries of this source keep: its index in the merge */
    public final int getSourceStamp()
    {
        return sourceIndex;
    }

    public final FileProcessor getProcessor()
    {
        return processor;
    }

    public final void setProcessor(final FileProcessor processor)
    {
        this.processor = processor;
    }

    public final void setEntries(final EntryList entries)
    {
        this.entries = entries;
    }

    public final void setActiveParser(final LogFileParser activeParser)
    {
        this.activeParser = activeParser;
    }

    /** In tail mode, the source gets a tail of its own on the merged view */
    public final void setTailMode(final boolean tailMode)
    {
        tailer = tailMode ? new Tailer(parentView, new TailOptions().interval) : null;
    }

    /** @return the tail of the source, or null outside tail mode */
    public final Tailer getTailer()
    {
        return tailer;
    }
}
