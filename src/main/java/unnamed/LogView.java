/*
 * Declares the state and Swing parts of one log tab: its source (URL, file manager, parsers,
 * processor), every parsed entry and the subset shown, its filters, marks and search state, and
 * the components that display it. MainFrame creates views through openView, fills them in load,
 * and recomputes the shown entries in refreshView from getEntries, getShownLevels, the emitter
 * tree's hidden emitters and, while isFiltered is true, getDetailedFilters. Selected table rows
 * and find results are looked up by index in getFilteredEntries, so the table and that list must
 * stay in step.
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
import com.tortaria.logmx.mgr.FileProcessor;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.LogFileParser;
import com.tortaria.logmx.mgr.LogModel;
import com.tortaria.logmx.mgr.LogSummary;

import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The state of one tab of the main window, as {@link LogTab} holds it.
 */
public interface LogView
{
    int getIndex();
    boolean isPlaceholder();
    boolean isExpanded();
    void setExpanded(boolean expanded);
    boolean isSelected();
    void setSelected(boolean selected);
    String getTitle();
    void setTitle(String title);
    boolean isVisible();
    void setVisible(boolean visible);
    void setPath(String path);
    String getPath();
    void setLabel(String label);
    String getLabel();
    void setFilter(EntryFilter filter);
    EntryFilter getFilter();
    void setSorter(EntrySorter sorter);
    EntrySorter getSorter();
    /**
     * MainFrame.openView builds the tab's JTable on this model, and load and prepareView bind it
     * back to the view before the table is refreshed.
     */
    void setModel(LogModel model);
    LogModel getModel();
    /**
     * MainFrame.closeView releases this manager's resources when the tab closes, and
     * updateFileItems enables tail, delete and empty only when the current tab has one.
     */
    void setManager(LogFileManager manager);
    LogFileManager getManager();
    void setParser(LogFileParser parser);
    LogFileParser getParser();
    RowModel getRootNode();
    void setRootNode(RowModel rootNode);
    void setSummary(LogSummary summary);
    LogSummary getSummary();
    void setViewState(ViewState viewState);
    ViewState getViewState();
    /**
     * Holds every parsed entry; MainFrame.appendLines adds tailed lines to this same list, so it
     * must accept additions.
     */
    void setEntries(List<LogEntry> entries);
    List<LogEntry> getEntries();
    /**
     * The subset refreshView last computed; it stays as it was until refreshView runs again after
     * the entries or filters change.
     */
    List<LogEntry> getFilteredEntries();
    void setColumns(ColumnSet columns);
    ColumnSet getColumns();
    void setRowFilter(RowFilter filter);
    RowFilter getRowFilter();
    void setSortable(boolean sortable);
    boolean isSortable();
    void setLoaded(boolean loaded);
    boolean isLoaded();
    void setDirty(boolean dirty);
    boolean isDirty();
    void setClosable(boolean closable);
    boolean isClosable();
    void setTailParser(LogFileParser tailParser);
    LogFileParser getTailParser();
    void setHighlighter(Highlighter highlighter);
    Highlighter getHighlighter();
    Renderer getRenderer();
    SearchState getSearchState();
    void setSearchState(SearchState searchState);
    void setKeyMap(KeyMap keyMap);
    KeyMap getKeyMap();
    void setHiddenKeys(Set<String> hiddenKeys);
    Set<String> getHiddenKeys();
    void setAnnotations(List<Annotation> marks);
    List<Annotation> getAnnotations();
    void setFollow(boolean follow);
    boolean isFollow();
    void setMatches(boolean[] matches);
    boolean[] getMatches();
    void setColors(ColorScheme colors);
    ColorScheme getColors();
    void setWrap(boolean wrap);
    boolean isWrap();
    void setCaretPosition(int caretPosition);
    int getCaretPosition();
    void setSelectedEntry(LogEntry selectedEntry);
    LogEntry getSelectedEntry();
    void clearAnchorEntry(LogEntry anchorEntry);
    LogEntry getAnchorEntry();
    /**
     * MainFrame.getEntriesTable casts this component back to JTable, so a view shown in the main
     * window must hold a JTable here.
     */
    void setView(JComponent view);
    JComponent getView();
    void setToolbar(JPanel toolbar);
    JPanel getToolbar();
    void setContextMenu(ContextMenu contextMenu);
    ContextMenu getContextMenu();
    void setScrollPane(JScrollPane scrollPane);
    JScrollPane getScrollPane();
    void setStatus(StatusBar status);
    StatusBar getStatus();
    JScrollPane getSecondaryScroll();
    void setSecondaryScroll(JScrollPane secondaryScroll);
    void setGutter(Gutter gutter);
    Gutter getGutter();
    void setAutoScroll(boolean autoScroll);
    boolean isAutoScroll();
    void setScrollOffset(int scrollOffset);
    int getScrollOffset();
    void setProgress(Progress progress);
    Progress getProgress();
    void setSearchText(String searchText);
    String getSearchText();
    void setHeader(Header header);
    Header getHeader();
    List<Row> getRows();
    void clearMatchIndices(List<Integer> matchIndices);
    List<Integer> getMatchIndices();
    void setVisibleIndices(Set<Integer> visibleIndices);
    Set<Integer> getVisibleIndices();
    boolean isParserIdle();
    long getTimestamp();
    void setTimestamp(long timestamp);
    long getLastAccess();
    void setLastAccess(long lastAccess);

    // Used by the other parts of the program
    TabType getType();

    /**
     * Used in the error and confirmation texts MainFrame shows for this tab.
     */
    String getUrl();

    String getFileName();

    LogFileManager getFileManager();

    FileProcessor getProcessor();

    /**
     * MainFrame.load sets the backing field to the parser that read the file.
     */
    LogFileParser getActiveParser();

    /**
     * Indexed by entry level in refreshView, where level 0 skips this check. Example: an entry of
     * level 3 is shown only if element 3 is true, so the array needs a slot for each nonzero level
     * an entry can have.
     */
    boolean[] getShownLevels();

    void setShownLevels(boolean[] shownLevels);

    /**
     * MainFrame.markSelectedEntry toggles the mark of the first selected entry through it.
     */
    MarkManager getMarkManager();

    /** @return true while the detailed filters apply */
    boolean isFiltered();

    /**
     * Every filter must match for an entry to be shown, but only while isFiltered is true; an
     * empty list filters nothing.
     */
    List<DetailedFilter> getDetailedFilters();

    /**
     * refreshView adds each emitter found in the entries to this tree and hides entries whose
     * emitter it lists as hidden; MainFrame also shows it in its left pane while the tab is
     * selected.
     */
    EmitterTree getEmitterTree();

    /** @return the data of the emitter tree */
    EmitterTree.Model getListModel();

    FilterPane getFilterPane();

    /** @return the default fields, then the parser's user-defined fields */
    List<ColumnKey> getFieldKeys();
}
