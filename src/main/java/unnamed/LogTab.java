/*
 * Stores the state of one log tab. That state covers its path, index, display flags, parsed
 * entries and parsers, filtering and sorting, search results, selection, and the Swing components
 * that show it. Almost every member just sets or returns one field, storing references as given,
 * so callers share lists, sets and arrays with the tab. The only logic lies in index assignment,
 * the placeholder test, the selection anchor and the parser idle check.
 */
package unnamed;

import com.tortaria.logmx.business.Annotation;
import com.tortaria.logmx.business.ColumnSet;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.Progress;
import com.tortaria.logmx.business.Row;
import com.tortaria.logmx.business.RowFilter;
import com.tortaria.logmx.business.SearchState;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.LogFileParser;
import com.tortaria.logmx.mgr.LogModel;
import com.tortaria.logmx.mgr.LogSummary;

import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class LogTab extends TabBase
{
    /**
     * Shared by all tabs and starting at -1, so the first tab built with a path gets index 0, the
     * next 1, and so on. The counter only ever increases, so indices are not reused.
     */
    private static int instanceCount = -1;
    public LogTab(final String path, final TabType type)
    {
        super(type);
        // Pre-increment matters here: with post-increment the first tab would get -1 and
        // isPlaceholder would report it as a placeholder.
        this.index = ++instanceCount;
        this.path = path;
    }

    // Placeholder constructor
    private LogTab()
    {
        // Builds a tab of TYPE_EMPTY without touching instanceCount, so creating placeholders does
        // not shift the indices of real tabs.
        super(TabType.TYPE_EMPTY);
    }

    public static LogView createPlaceholder()
    {
        // Each call builds a new placeholder rather than sharing one.
        return new LogTab();
    }

    @Override
    public final int getIndex()
    {
        return index;
    }
    @Override
    public final boolean isPlaceholder()
    {
        // Any negative index counts as a placeholder. Tabs from the public constructor get 0 or
        // more and never qualify.
        if (index < 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isExpanded()
    {
        return expanded;
    }

    @Override
    public final void setExpanded(final boolean expanded)
    {
        this.expanded = expanded;
    }

    @Override
    public final boolean isSelected()
    {
        return selected;
    }

    /**
     * This flag is separate from getSelectedEntry, which tracks the chosen log entry; setting one
     * does not change the other.
     */
    @Override
    public final void setSelected(final boolean selected)
    {
        this.selected = selected;
    }

    @Override
    public final String getTitle()
    {
        return title;
    }

    @Override
    public final void setTitle(String title)
    {
        this.title = title;
    }

    @Override
    public final boolean isVisible()
    {
        return visible;
    }

    @Override
    public final void setVisible(final boolean visible)
    {
        this.visible = visible;
    }

    @Override
    public final void setPath(final String path)
    {
        this.path = path;
    }
    @Override
    public final String getPath()
    {
        return path;
    }

    @Override
    public final void setLabel(final String label)
    {
        this.label = label;
    }
    @Override
    public final String getLabel()
    {
        return label;
    }
    /**
     * The filter and sorter are only stored here. Setting them does not recompute the list that
     * getFilteredEntries returns.
     */
    @Override
    public final void setFilter(final EntryFilter filter)
    {
        this.filter = filter;
    }
    @Override
    public final EntryFilter getFilter()
    {
        return filter;
    }
    @Override
    public final void setSorter(final EntrySorter sorter)
    {
        this.sorter = sorter;
    }
    @Override
    public final EntrySorter getSorter()
    {
        return sorter;
    }

    @Override
    public final void setModel(final LogModel model)
    {
        this.model = model;
    }
    @Override
    public final LogModel getModel()
    {
        return model;
    }

    @Override
    public final void setManager(final LogFileManager manager)
    {
        this.manager = manager;
    }
    @Override
    public final LogFileManager getManager()
    {
        return manager;
    }

    @Override
    public final void setParser(final LogFileParser parser)
    {
        this.parser = parser;
    }
    @Override
    public final LogFileParser getParser()
    {
        return parser;
    }

    @Override
    public final RowModel getRootNode()
    {
        return rootNode;
    }

    @Override
    public final void setRootNode(final RowModel rootNode)
    {
        this.rootNode = rootNode;
    }

    @Override
    public final void setSummary(LogSummary summary)
    {
        this.summary = summary;
    }
    @Override
    public final LogSummary getSummary()
    {
        return summary;
    }

    @Override
    public final void setViewState(ViewState viewState)
    {
        this.viewState = viewState;
    }
    @Override
    public final ViewState getViewState()
    {
        return viewState;
    }

    /**
     * The list is kept by reference, so later changes made by the caller show through getEntries.
     */
    @Override
    public final void setEntries(List<LogEntry> entries)
    {
        this.entries = entries;
    }

    @Override
    public final List<LogEntry> getEntries()
    {
        return entries;
    }

    @Override
    public final List<LogEntry> getFilteredEntries()
    {
        // No setter in this class changes this list; it is returned as it stands.
        return filteredEntries;
    }

    @Override
    public final void setColumns(ColumnSet columns)
    {
        this.columns = columns;
    }

    @Override
    public final ColumnSet getColumns()
    {
        return columns;
    }

    /**
     * Holds a RowFilter, separate from the EntryFilter kept by setFilter; neither setter touches
     * the other.
     */
    @Override
    public final void setRowFilter(RowFilter filter)
    {

        rowFilter = filter;

    }

    @Override
    public final RowFilter getRowFilter()
    {
        return rowFilter;
    }

    @Override
    public final void setSortable(boolean sortable)
    {
        this.sortable = sortable;
    }

    @Override
    public final boolean isSortable()
    {
        return sortable;
    }

    /**
     * Loaded, dirty and closable are plain flags. Setting them triggers no loading, saving or
     * closing here.
     */
    @Override
    public final void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }

    @Override
    public final boolean isLoaded()
    {
        return loaded;
    }
    @Override
    public final void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    @Override
    public final boolean isDirty()
    {
        return dirty;
    }
    @Override
    public final void setClosable(boolean closable)
    {
        this.closable = closable;
    }

    @Override
    public final boolean isClosable()
    {
        return closable;
    }

    /**
     * Kept apart from the main parser; isParserIdle looks only at the main parser, never at this
     * one.
     */
    @Override
    public final void setTailParser(final LogFileParser tailParser)
    {
        this.tailParser = tailParser;
    }
    @Override
    public final LogFileParser getTailParser()
    {
        return tailParser;
    }

    @Override
    public final void setHighlighter(Highlighter highlighter)
    {
        this.highlighter = highlighter;
    }

    @Override
    public final Highlighter getHighlighter()
    {
        return highlighter;
    }

    @Override
    public final Renderer getRenderer()
    {
        return renderer;
    }

    @Override
    public final SearchState getSearchState()
    {
        return searchState;
    }
    @Override
    public final void setSearchState(SearchState searchState)
    {
        this.searchState = searchState;
    }

    @Override
    public final void setKeyMap(KeyMap keyMap)
    {
        this.keyMap = keyMap;
    }
    @Override
    public final KeyMap getKeyMap()
    {
        return keyMap;
    }
    /**
     * The set is stored by reference and shared with the caller.
     */
    @Override
    public final void setHiddenKeys(final Set<String> hiddenKeys)
    {
        this.hiddenKeys = hiddenKeys;
    }
    @Override
    public final Set<String> getHiddenKeys()
    {
        return hiddenKeys;
    }

    @Override
    public final void setAnnotations(final List<Annotation> marks)
    {
        this.annotations = marks;
    }

    @Override
    public final List<Annotation> getAnnotations()
    {
        return annotations;
    }
    /**
     * Follow and auto-scroll are separate flags, and setting one leaves the other unchanged.
     */
    @Override
    public final void setFollow(boolean follow)
    {
        this.follow = follow;
    }

    @Override
    public final boolean isFollow()
    {
        return follow;
    }
    /**
     * Stores the array itself, so the tab and the caller share one array.
     */
    @Override
    public final void setMatches(boolean[] matches)
    {
        this.matches = matches;
    }

    @Override
    public final boolean[] getMatches()
    {
        return matches;
    }
    @Override
    public final void setColors(ColorScheme colors)
    {
        this.colors = colors;
    }

    @Override
    public final ColorScheme getColors()
    {
        return colors;
    }
    @Override
    public final void setWrap(boolean wrap)
    {
        this.wrap = wrap;
    }
    @Override
    public final boolean isWrap()
    {
        return wrap;
    }
    @Override
    public final void setCaretPosition(int caretPosition)
    {
        this.caretPosition = caretPosition;
    }

    @Override
    public final int getCaretPosition()
    {
        return caretPosition;
    }
    @Override
    public final void setSelectedEntry(LogEntry selectedEntry)
    {
        // The anchor follows each non-null selection but is kept when the selection is cleared to
        // null. The last selected entry therefore stays available as the anchor.
        this.selectedEntry = selectedEntry;
        if (selectedEntry != null)
        {
            anchorEntry = selectedEntry;
        }
    }
    @Override
    public final LogEntry getSelectedEntry()
    {
        return selectedEntry;
    }

    @Override
    public final void clearAnchorEntry(LogEntry anchorEntry)
    {
        this.anchorEntry = null;
    }

    @Override
    public final LogEntry getAnchorEntry()
    {
        return anchorEntry;
    }

    @Override
    public final void setView(JComponent view)
    {
        this.view = view;
    }
    @Override
    public final JComponent getView()
    {
        return view;
    }
    @Override
    public final void setToolbar(JPanel toolbar)
    {
        this.toolbar = toolbar;
    }

    @Override
    public final JPanel getToolbar()
    {
        return toolbar;
    }
    @Override
    public final void setContextMenu(ContextMenu contextMenu)
    {
        this.contextMenu = contextMenu;
    }
    @Override
    public final ContextMenu getContextMenu()
    {
        return contextMenu;
    }
    @Override
    public final void setScrollPane(JScrollPane scrollPane)
    {
        this.scrollPane = scrollPane;

    }
    @Override
    public final JScrollPane getScrollPane()
    {
        return scrollPane;
    }
    @Override
    public final void setStatus(StatusBar status)
    {
        this.status = status;
    }
    @Override
    public final StatusBar getStatus()
    {
        return status;
    }
    @Override
    public final JScrollPane getSecondaryScroll()
    {
        return secondaryScroll;
    }

    @Override
    public final void setSecondaryScroll(JScrollPane secondaryScroll)
    {
        this.secondaryScroll = secondaryScroll;
    }
    @Override
    public final void setGutter(Gutter gutter)
    {
        this.gutter = gutter;
    }
    @Override
    public final Gutter getGutter()
    {
        return gutter;
    }
    @Override
    public final void setAutoScroll(boolean autoScroll)
    {
        this.autoScroll = autoScroll;
    }
    @Override
    public final boolean isAutoScroll()
    {
        return autoScroll;
    }
    @Override
    public final void setScrollOffset(int scrollOffset)
    {
        this.scrollOffset = scrollOffset;
    }
    @Override
    public final int getScrollOffset()
    {
        return scrollOffset;
    }

    @Override
    public final void setProgress(Progress progress)
    {
        this.progress = progress;
    }
    @Override
    public final Progress getProgress()
    {
        return progress;
    }

    /**
     * The search text is stored on its own. Setting it does not update the search state, the match
     * flags or the match indices.
     */
    @Override
    public final void setSearchText(String searchText)
    {
        this.searchText = searchText;
    }
    @Override
    public final String getSearchText()
    {
        return searchText;
    }

    @Override
    public final void setHeader(Header header)
    {
        this.header = header;
    }
    @Override
    public final Header getHeader()
    {
        return header;
    }

    @Override
    public final List<Row> getRows()
    {
        return rows;
    }

    @Override
    public final void clearMatchIndices(List<Integer> matchIndices)
    {
        this.matchIndices = null;
    }

    @Override
    public final List<Integer> getMatchIndices()
    {
        return matchIndices;
    }

    /**
     * The set is stored by reference and shared with the caller.
     */
    @Override
    public final void setVisibleIndices(Set<Integer> visibleIndices)
    {
        this.visibleIndices = visibleIndices;
    }

    @Override
    public final Set<Integer> getVisibleIndices()
    {
        return visibleIndices;
    }

    @Override
    public final boolean isParserIdle()
    {
        // A tab with no parser is reported as idle. Otherwise the answer is whatever the parser's
        // isEmitterFieldProvided returns.
        if (parser == null)
        {
            return true;
        }
        return parser.isEmitterFieldProvided();
    }

    /**
     * Timestamp and last-access values are plain longs that nothing here updates on its own;
     * callers record them.
     */
    @Override
    public final long getTimestamp()
    {
        return timestamp;
    }

    @Override
    public final void setTimestamp(final long timestamp)
    {
        this.timestamp = timestamp;
    }

    @Override
    public final long getLastAccess()
    {
        return lastAccess;
    }

    @Override
    public final void setLastAccess(final long lastAccess)
    {
        this.lastAccess = lastAccess;
    }
}
