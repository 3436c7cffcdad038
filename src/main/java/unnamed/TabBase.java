/*
 * Holds the state of one tab in package-visible fields that code in the package reads and writes
 * directly, and answers the LogView accessors from them. The constructor fixes the tab type and
 * marks every level shown. The getters hand out the live fields and lists themselves, so changes
 * made through them reach the tab. getFieldKeys builds a fresh key list on each call.
 */
package unnamed;

import com.tortaria.logmx.business.Annotation;
import com.tortaria.logmx.business.DetailedFilter;
import com.tortaria.logmx.business.ColumnSet;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.Progress;
import com.tortaria.logmx.business.Row;
import com.tortaria.logmx.business.RowFilter;
import com.tortaria.logmx.business.SearchState;
import com.tortaria.logmx.business.LevelManager;
import com.tortaria.logmx.mgr.FileProcessor;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.LogFileParser;
import com.tortaria.logmx.mgr.LogModel;
import com.tortaria.logmx.mgr.LogSummary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Fields of a tab's state, and what the rest of the program asks of a tab beside LogTab's
 * accessors.
 */
public abstract class TabBase implements LogView
{
    private final TabType type;

    /** Negative for a placeholder */
    int index = -1;
    String path, title, label, searchText;
    boolean expanded, selected, visible, sortable, loaded, dirty, closable, follow, wrap, autoScroll;
    EntryFilter filter;
    EntrySorter sorter;
    LogModel model;
    LogFileManager manager;
    LogFileParser parser, tailParser;
    RowModel rootNode;
    LogSummary summary;
    ViewState viewState;
    List<LogEntry> entries = new ArrayList<LogEntry>();
    /** The entries shown, as MainFrame.refreshView computes them */
    List<LogEntry> filteredEntries = new ArrayList<LogEntry>();
    ColumnSet columns;
    RowFilter rowFilter;
    Highlighter highlighter;
    Renderer renderer;
    SearchState searchState;
    KeyMap keyMap;
    Set<String> hiddenKeys;
    List<Annotation> annotations;
    boolean[] matches;
    ColorScheme colors;
    int caretPosition, scrollOffset;
    LogEntry selectedEntry, anchorEntry;
    JComponent view;
    JPanel toolbar;
    ContextMenu contextMenu;
    JScrollPane scrollPane, secondaryScroll;
    StatusBar status;
    Gutter gutter;
    Progress progress;
    Header header;
    List<Row> rows;
    List<Integer> matchIndices;
    Set<Integer> visibleIndices;
    long timestamp, lastAccess;

    FileProcessor processor;
    LogFileParser activeParser;
    /**
     * Sized once, from LevelManager's level count when the tab is built, with one flag per level.
     */
    boolean[] shownLevels = new boolean[LevelManager.getLevels().size()];
    /**
     * Final, so the same MarkManager serves the tab for its whole life.
     */
    final MarkManager markManager = new MarkManager();
    Tailer tailer;
    /** The detailed filters apply */
    boolean filtered;
    EmitterTree emitterTree;
    FilterPane filterPane;
    /** Offset in the file where tailing starts */
    long tailStart;

    protected TabBase(final TabType type)
    {
        this.type = type;
        // All levels start shown, so a new tab hides nothing until the flags change.
        Arrays.fill(shownLevels, true);
    }

    @Override
    public final TabType getType()
    {
        return type;
    }

    @Override
    public final String getUrl()
    {
        return path;
    }

    @Override
    public final String getFileName()
    {
        // Derived from path on each call rather than stored, so it follows any change to path.
        return com.tortaria.logmx.util.PathUtils.fileNameOf(path);
    }

    @Override
    public final LogFileManager getFileManager()
    {
        return manager;
    }

    @Override
    public final FileProcessor getProcessor()
    {
        return processor;
    }

    @Override
    public final LogFileParser getActiveParser()
    {
        return activeParser;
    }

    @Override
    public final boolean[] getShownLevels()
    {
        return shownLevels;
    }

    @Override
    public final void setShownLevels(final boolean[] shownLevels)
    {
        // Keeps the caller's array itself, so later changes to that array show in the tab.
        this.shownLevels = shownLevels;
    }

    @Override
    public final boolean isFiltered()
    {
        return filtered;
    }

    @Override
    public final List<DetailedFilter> getDetailedFilters()
    {
        // Reads the filters from the pane on each call, so filterPane must be set before this is
        // called.
        return filterPane.getFilters();
    }

    @Override
    public final EmitterTree getEmitterTree()
    {
        return emitterTree;
    }

    @Override
    public final EmitterTree.Model getListModel()
    {
        // emitterTree must be set before this is called.
        return emitterTree.getModelData();
    }

    @Override
    public final FilterPane getFilterPane()
    {
        return filterPane;
    }

    @Override
    public final MarkManager getMarkManager()
    {
        return markManager;
    }

    @Override
    public final List<ColumnKey> getFieldKeys()
    {
        // Keys come in a fixed order: one DefaultField per index of LogEntry.DEFAULT_FIELDS, then
        // one TextField per user-defined field in the map's iteration order.
        final List<ColumnKey> keys = new ArrayList<ColumnKey>();
        for (int i = 0; i < LogEntry.DEFAULT_FIELDS.length; i++)
        {
            keys.add(new DefaultField(i));
        }
        // Without a parser only the default fields are listed; with 3 default fields and a parser
        // of 2 user fields, the list would hold 5 keys.
        if (parser != null)
        {
            for (final Map.Entry<String, Class<?>> field : parser.getUserDefinedFields().entrySet())
            {
                // Each user field's value class becomes a type code through ColumnKey.typeCodeOf,
                // kept with the field's name.
                keys.add(new TextField(field.getKey(), ColumnKey.typeCodeOf(field.getValue())));
            }
        }
        return keys;
    }
}
