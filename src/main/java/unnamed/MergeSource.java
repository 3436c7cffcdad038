package unnamed;

import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.LogFileParser;

import java.util.List;

/**
 * One of the logs merged into a tab.
 */
public final class MergeSource
{
    public List<LogEntry> entries;
    public LogFileManager manager;
    public LogFileParser parser;
    public String fileName;
}
