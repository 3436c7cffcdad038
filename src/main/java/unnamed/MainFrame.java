/*
 * Builds and runs the single main window, created lazily on the Swing thread by getInstance: File,
 * Edit, bookmark, Filters and Tools menus, a workspace toolbar, a left pane of level filters and
 * the current tab's emitter tree, and a tabbed pane of logs. The views list and the tabbed pane
 * are kept index for index: openView appends to both and closeView removes the same index from
 * both, so getCurrentView maps the selected tab straight to its view. Opening runs on the worker
 * pool: open calls load for each URL, which creates a manager, adds a tab, parses the entries with
 * a FileProcessor, may start tailing, then calls processingDone, or on failure processingFailed,
 * which closes the tab again. refreshView recomputes the shown entries on the Swing thread, and
 * updateFileItems keeps the File items enabled to match the current tab.
 */
package unnamed;

import com.tortaria.logmx.Config;
import com.tortaria.logmx.business.DetailedFilter;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.SavedFilter;
import com.tortaria.logmx.mgr.FileProcessor;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.LogModel;
import com.tortaria.logmx.mgr.ManagerFactory;
import com.tortaria.logmx.mgr.ProgressDialog;
import com.tortaria.logmx.util.Dialogs;
import com.tortaria.logmx.util.Throwables;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The main window: menus, a toolbar, and one tab per opened log.
 */
public final class MainFrame extends javax.swing.JFrame
{
    private static final long serialVersionUID = 1L;

    /**
     * Assigned once, on the Swing thread, inside the synchronized getInstance.
     */
    private static MainFrame instance;

    private final JTabbedPane tabbedPane = new JTabbedPane();
    /**
     * Parallel to the tabs of tabbedPane: element i is the view of tab i. It is changed only
     * inside onEdt blocks, together with the tabs.
     */
    private final List<LogView> views = new ArrayList<LogView>();
    private final Controller controller = new Controller();
    private final JCheckBoxMenuItem tailItem = new JCheckBoxMenuItem("Tail");
    private final JMenuItem deleteItem = new JMenuItem("Delete file");
    private final JMenuItem emptyItem = new JMenuItem("Empty file");
    private final JMenuItem closeItem = new JMenuItem("Close tab");
    /**
     * Assigned in the constructor from item, which returns the menu item it adds; updateFileItems
     * enables it only with two or more tabs open.
     */
    private final JMenuItem mergeTabsItem;
    private final Actions actions = new Actions();
    private final BookmarksMenu bookmarksMenu = new BookmarksMenu();
    private final BookmarkOpener bookmarkOpener = new BookmarkOpener();
    final JMenu filtersMenu = new JMenu("Filters");
    final JMenu toolsMenu = new JMenu("Tools");
    final JToolBar toolBar = new JToolBar();
    private final FilterPanel filterPanel = new FilterPanel();
    final WorkspaceSelector workspaceSelector = new WorkspaceSelector();
    private final JScrollPane emitterScroll = new JScrollPane();
    /**
     * Set by setProgressDialog, closed and cleared by releaseView, which load runs in its finally
     * block.
     */
    private ProgressDialog progressDialog;

    /**
     * Synchronized so two threads cannot both see null and build two frames. onEdt waits until the
     * Swing thread has assigned instance, so the return sees the built frame; if the waiting
     * thread is interrupted, onEdt returns early and the result can still be null.
     */
    public static synchronized MainFrame getInstance()
    {
        if (instance == null)
        {
            onEdt(() -> instance = new MainFrame());
        }
        return instance;
    }

    private MainFrame()
    {
        super("Log viewer");
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        final JMenuBar bar = new JMenuBar();
        final JMenu file = new JMenu("File");
        file.add(actions.getOpenAction());
        item(file, "Merge files...", () -> new FileMerger().startMergeThread());
        // Merges a copy of the views list, so tabs opened or closed during the merge leave the
        // merged set unchanged; Config.interlaceMerge chooses interlaced over appended.
        mergeTabsItem = item(file, "Merge open tabs", () -> FileMerger.mergeViews(new FileMerger(), new ArrayList<LogView>(views),
                Config.interlaceMerge ? MergeType.MERGE_TYPE_INTERLACED : MergeType.MERGE_TYPE_APPENDED));
        file.add(tailItem);
        // The check box state after the click decides start or stop; setTail may set it back
        // through updateFileItems when tailing is refused.
        tailItem.addActionListener(e -> setTail(tailItem.isSelected()));
        file.add(deleteItem);
        deleteItem.addActionListener(e -> fileAction(true));
        file.add(emptyItem);
        emptyItem.addActionListener(e -> fileAction(false));
        file.add(closeItem);
        // closeItem is disabled while no tab is open, which updateFileItems keeps in step, so the
        // view passed here is a real tab.
        closeItem.addActionListener(e -> closeView(getCurrentView()));
        item(file, "Download update...", this::askDownloadUpdate);
        item(file, "Exit", () -> System.exit(0));
        final JMenu edit = new JMenu("Edit");
        item(edit, "Find...", this::askFind);
        item(edit, "Mark entry", this::markSelectedEntry);
        // Both menus are filled before they go on the bar; later rebuilds empty and refill the
        // same JMenu objects, so the bar never needs changing.
        updateFiltersMenu();
        updateToolsMenu();
        bar.add(file);
        bar.add(edit);
        bar.add(bookmarksMenu);
        bar.add(filtersMenu);
        bar.add(toolsMenu);
        setJMenuBar(bar);
        // Fires on every selection change, including when openView selects a new tab or closeView
        // removes one.
        tabbedPane.addChangeListener(e -> tabChanged());
        final javax.swing.JPanel left = new javax.swing.JPanel(new BorderLayout());
        left.add(filterPanel, BorderLayout.NORTH);
        left.add(emitterScroll, BorderLayout.CENTER);
        toolBar.add(new javax.swing.JLabel("Workspace: "));
        toolBar.add(workspaceSelector);
        add(toolBar, BorderLayout.NORTH);
        add(new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT, left, tabbedPane), BorderLayout.CENTER);
        // Sets the starting state with no tab open: close, tail, delete, empty and merge tabs are
        // all disabled.
        updateFileItems();
        setSize(1000, 700);
    }

    /** Adds an item to the menu; without action it stays disabled */
    static JMenuItem item(final JMenu menu, final String text, final Runnable action)
    {
        // menu.add returns the item it added, which is passed back so callers can keep it, as the
        // constructor does for mergeTabsItem.
        final JMenuItem item = menu.add(new JMenuItem(text));
        // A null action gives a disabled item with no listener.
        item.setEnabled(action != null);
        if (action != null)
        {
            item.addActionListener(e -> action.run());
        }
        return item;
    }

    /** Runs the task on the Swing thread and waits for it */
    static void onEdt(final Runnable task)
    {
        // Already on the Swing thread: the task runs directly, since invokeAndWait cannot be
        // called from that thread.
        if (SwingUtilities.isEventDispatchThread())
        {
            task.run();
            return;
        }
        try
        {
            SwingUtilities.invokeAndWait(task);
        }
        catch (final InvocationTargetException ex)
        {
            // What the task threw is unwrapped from InvocationTargetException and rethrown
            // unchecked to the caller.
            throw new IllegalStateException(ex.getCause());
        }
        catch (final InterruptedException ex)
        {
            // Restores the interrupt flag and returns without waiting; the task may still run
            // later on the Swing thread.
            Thread.currentThread().interrupt();
        }
    }

    public final Actions getActions()
    {
        return actions;
    }

    public final BookmarksMenu getBookmarksMenu()
    {
        return bookmarksMenu;
    }

    public final BookmarkOpener getBookmarkOpener()
    {
        return bookmarkOpener;
    }

    public final FilterPanel getFilterPanel()
    {
        return filterPanel;
    }

    /** Shows the levels and emitters of the tab selected */
    private void tabChanged()
    {
        // With no tab, the level panel keeps its last levels while the emitter pane is emptied.
        final LogView view = getCurrentView();
        if (view != null)
        {
            filterPanel.setShownLevels(view.getShownLevels());
        }
        emitterScroll.setViewportView(view == null ? null : view.getEmitterTree());
        updateFileItems();
    }

    /** Builds the Tools menu again: the dialogs, then one item per external application */
    final void updateToolsMenu()
    {
        // Everything is removed first, so calling this again after Config.externalApps changes
        // leaves no duplicate items.
        toolsMenu.removeAll();
        item(toolsMenu, "Statistics...", this::showStatistics);
        item(toolsMenu, "Export options...", this::exportOptions);
        item(toolsMenu, "Import options...", this::importOptions);
        toolsMenu.addSeparator();
        for (final com.tortaria.logmx.business.ExternalAppConfig app : Config.externalApps)
        {
            // Each lambda captures its own app, so every item launches the application it is named
            // after.
            item(toolsMenu, app.name, () -> launch(app));
        }
    }

    /** Runs the application on the selected entry of the current tab */
    final void launch(final com.tortaria.logmx.business.ExternalAppConfig app)
    {
        final JTable table = getEntriesTable();
        // The table is null when no tab is open; a selected row is needed because the launcher is
        // given an entry.
        if (table == null || table.getSelectedRow() < 0)
        {
            Dialogs.showInfo("Select an entry first.", this);
            return;
        }
        try
        {
            // Only the first selected entry is passed, taken from the lowest selected row.
            ExternalAppLauncher.launch(app, getSelectedEntries().get(0), getCurrentView());
        }
        catch (final Exception ex)
        {
            Dialogs.showError("Unable to run \"" + app.executable + "\":\n\n" + Throwables.describe(ex), this);
        }
    }

    /** Builds the Filters menu again: Save current filter, then one item per saved filter */
    final void updateFiltersMenu()
    {
        filtersMenu.removeAll();
        item(filtersMenu, "Save current filter", this::saveCurrentFilter);
        filtersMenu.addSeparator();
        for (final SavedFilter filter : Config.savedFilters)
        {
            item(filtersMenu, filter.getName(), () -> {
                // The current tab is read when the item is clicked, not when the menu is built;
                // with no tab the click does nothing.
                if (getCurrentView() != null)
                {
                    FilterManager.applyFilter(filter, getCurrentView());
                }
            });
        }
    }

    /** Saves the filters of the current tab under the next free "Untitled#n" name */
    final void saveCurrentFilter()
    {
        final LogView view = getCurrentView();
        // A null filter, from no tab or from buildFilter, saves nothing and leaves the menu as it
        // is.
        final SavedFilter filter = view == null ? null : FilterManager.buildFilter(view);
        if (filter != null)
        {
            // After naming it, the filter is stored and the settings saved, then the menu is
            // rebuilt so the new filter shows as an item.
            filter.setName(FilterManager.nextUntitledName());
            Config.savedFilters.add(filter);
            Config.save();
            updateFiltersMenu();
        }
    }

    public final Controller getController()
    {
        return controller;
    }

    public final List<LogView> getViews()
    {
        return views;
    }

    public final LogView getCurrentView()
    {
        // Relies on views and the tabs being index for index; -1 means no tab is selected.
        final int i = tabbedPane.getSelectedIndex();
        return i < 0 ? null : views.get(i);
    }

    public final LogView getCurrentLogView()
    {
        return getCurrentView();
    }

    public final JTable getEntriesTable()
    {
        final LogView view = getCurrentView();
        // The cast holds for every tab here, since openView, the only place views are added, sets
        // a JTable as the view.
        return view == null ? null : (JTable) view.getView();
    }

    public final List<LogEntry> getAllEntries()
    {
        // Needs a current tab: getCurrentView returns null when none is selected.
        return getCurrentView().getEntries();
    }

    public final List<LogEntry> getDisplayedEntries()
    {
        return getCurrentView().getFilteredEntries();
    }

    public final List<LogEntry> getSelectedEntries()
    {
        final List<LogEntry> selected = new ArrayList<LogEntry>();
        // Maps each selected row index to the shown entry of the same index. Example: selected
        // rows 0 and 2 give the first and third shown entries.
        for (final int row : getEntriesTable().getSelectedRows())
        {
            selected.add(getDisplayedEntries().get(row));
        }
        return selected;
    }

    /**
     * Asks a path or URL and opens it; a directory of a listable manager is listed, recursively
     * and filtered when asked, to pick the file to open.
     */
    final void askOpen()
    {
        final javax.swing.JTextField url = new javax.swing.JTextField(40);
        final javax.swing.JCheckBox list = new javax.swing.JCheckBox("It is a directory: list its files");
        final javax.swing.JCheckBox recursive = new javax.swing.JCheckBox("With its subdirectories");
        final javax.swing.JTextField filter = new javax.swing.JTextField(20);
        final Object[] fields = { "Path or URL of the log:", url, list, recursive, "Filter (regular expression):", filter };
        // Cancel, or a path that is blank once trimmed, closes the dialog without opening
        // anything.
        if (JOptionPane.showConfirmDialog(this, fields, "Open", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION
                || url.getText().trim().isEmpty())
        {
            return;
        }
        if (!list.isSelected())
        {
            // Without listing, the trimmed path is opened directly, through open on the worker
            // pool.
            open(List.of(url.getText().trim()));
            return;
        }
        // The regular expression is compiled on the calling thread before the listing task is
        // queued, so an invalid one throws here; an empty filter becomes null.
        final String f = filter.getText().trim();
        WorkerPool.getInstance().getExecutor().execute(() -> listFiles(url.getText().trim(), recursive.isSelected(),
                f.isEmpty() ? null : java.util.regex.Pattern.compile(f)));
    }

    /** Lists the files of the directory URL, then opens the one picked */
    final void listFiles(final String url, final boolean recursive, final java.util.regex.Pattern filter)
    {
        final List<com.tortaria.logmx.mgr.managers.FileEntry> files = new ArrayList<>();
        try
        {
            // Only a ListableFileManager that reports itself listable can be listed; every other
            // URL ends in the error dialog below.
            final LogFileManager manager = ManagerFactory.getInstance().createManager(url);
            if (!(manager instanceof com.tortaria.logmx.mgr.managers.ListableFileManager)
                    || !((com.tortaria.logmx.mgr.managers.ListableFileManager) manager).isListable())
            {
                throw new Exception("The files of \"" + url + "\" cannot be listed.");
            }
            final com.tortaria.logmx.mgr.managers.ListableFileManager listable = (com.tortaria.logmx.mgr.managers.ListableFileManager) manager;
            // Prepares the manager before listFiles is called on it.
            listable.prepareListing();
            // the path after the host; an SMB path is relative to its share
            final String base = url.replaceFirst("\\?.*", "").replaceFirst("^(smb://[^/]*/)[^/]*/?", "$1");
            for (final com.tortaria.logmx.mgr.managers.FileEntry file : listable.listFiles(base.substring(base.indexOf('/', base.indexOf("//") + 2) + 1),
                    recursive, filter))
            {
                // Directories are kept whatever the filter; files only when
                // PathUtils.matchesFilter accepts the path under the filter, which is null when
                // none was given.
                if (file.isDirectory() || com.tortaria.logmx.util.PathUtils.matchesFilter(file.getPath(), filter))
                {
                    files.add(file);
                }
            }
            manager.releaseResources(false);
        }
        catch (final Exception ex)
        {
            // Any failure, the unlistable case above included, is shown and ends the listing
            // without opening anything.
            Dialogs.showError("Unable to list \"" + url + "\":\n\n" + Throwables.describe(ex), this);
            return;
        }
        // One table row per kept file, in listing order, so a selected row index picks the same
        // element of files. Directories get a trailing slash and a missing link target shows as
        // empty text.
        final String[][] rows = new String[files.size()][];
        for (int i = 0; i < rows.length; i++)
        {
            final com.tortaria.logmx.mgr.managers.FileEntry file = files.get(i);
            rows[i] = new String[] { file.getPath() + (file.isDirectory() ? "/" : ""), Long.toString(file.getSize()),
                    String.valueOf(file.getDate()), file.getOwner(), file.getPermissions(),
                    file.getLinkTarget() == null ? "" : file.getLinkTarget() };
        }
        final JTable table = new JTable(rows, new String[] { "Name", "Size", "Date", "Owner/group", "Permissions", "Link target" });
        if (JOptionPane.showConfirmDialog(this, new JScrollPane(table), "Files of " + url, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION && table.getSelectedRow() >= 0)
        {
            final String path = files.get(table.getSelectedRow()).getPath();
            final int query = url.indexOf('?');
            final String dir = query < 0 ? url : url.substring(0, query);
            open(List.of(dir + (dir.endsWith("/") ? "" : "/") + path + (query < 0 ? "" : url.substring(query))));
        }
    }

    /** Opens each log in a tab of its own, one after the other, in the background */
    public final void open(final List<String> urls)
    {
        // A single task loads the URLs in order, so each tab is added after the previous load
        // ends; each load gets the header of its own createDefault call.
        WorkerPool.getInstance().getExecutor().execute(() -> {
            for (final String url : urls)
            {
                load(url, Header.createDefault());
            }
        });
    }

    /** Opens the log in a new tab; an error is shown and no tab stays open */
    final LogView load(final String url, final Header header)
    {
        final LogFileManager manager;
        try
        {
            manager = ManagerFactory.getInstance().createManager(url);
        }
        catch (final Exception ex)
        {
            Dialogs.showError("Unable to open \"" + url + "\":\n\n" + Throwables.describe(ex), this);
            return null;
        }
        // A directory manager opens its files as one merged tab instead of a single-file tab.
        if (manager instanceof com.tortaria.logmx.mgr.managers.AbstractDirectoryManager)
        {
            return openDirectory((com.tortaria.logmx.mgr.managers.AbstractDirectoryManager) manager, header);
        }
        if (manager instanceof com.tortaria.logmx.mgr.managers.HttpListenerManager)
        {
            // An HTTP listener manager is always tailed, whatever the header asked.
            header.tailMode = true;
        }
        // The cast to TabBase reaches fields LogView does not declare, so the LogTab that openView
        // returns must be a TabBase.
        final LogView view = openView(manager.getCurrentURL(), TabType.TYPE_FILE, header);
        final TabBase tab = (TabBase) view;
        try
        {
            view.setManager(manager);
            // Marks the view not loaded and shows the wait cursor before parsing starts.
            startProcessing("open", view, header);
            tab.processor = new FileProcessor();
            // Parses the whole file now; the entries, the view's parser and the active parser all
            // come from the same FileProcessor.
            view.setEntries(tab.processor.parse(manager, null, false, header, view));
            view.setParser(tab.processor.getParser());
            tab.activeParser = view.getParser();
            tab.tailStart = tab.processor.getFileInfo().getFileSize();
            // The model is bound only after the entries and parser are set on the view.
            view.getModel().bind(view);
            if (header.tailMode)
            {
                // Tailing starts only after the first full parse, with the interval from the
                // header's tail options.
                controller.startTail(view, true, header.tailOptions.interval);
            }
            processingDone(view, header);
            return view;
        }
        catch (final Throwable ex)
        {
            // Any Throwable while parsing closes the new tab and shows the error, so no
            // half-loaded tab remains; null tells the caller nothing opened.
            processingFailed(ex, view);
            return null;
        }
        finally
        {
            // Runs on success and failure alike: closes any progress dialog and restores the
            // cursor.
            releaseView(view);
        }
    }

    /** Opens the files of the directory together in one merged tab, tailed when it says so */
    private LogView openDirectory(final com.tortaria.logmx.mgr.managers.AbstractDirectoryManager manager, final Header header)
    {
        final List<String> urls;
        try
        {
            urls = manager.listFileUrls();
        }
        catch (final Exception ex)
        {
            Dialogs.showError("Unable to list \"" + manager.getCurrentURL() + "\":\n\n" + Throwables.describe(ex), this);
            return null;
        }
        // The directory's auto-refresh setting replaces any tail mode already in the header.
        header.tailMode = manager.isAutoRefresh();
        // The merge type follows the directory manager, and the merged tab FileMerger returns is
        // passed back to the caller.
        return new FileMerger().mergeFiles(urls, manager.isInterlaced() ? MergeType.MERGE_TYPE_INTERLACED
                : MergeType.MERGE_TYPE_APPENDED, false, null, header);
    }

    /** Adds a tab for the URL and selects it */
    public final LogView openView(final String url, final TabType type, final Header header)
    {
        // The model, header and title are set on the calling thread, which may be a worker, before
        // the tab is shown.
        final LogTab tab = new LogTab(url, type);
        tab.setModel(new LogModel());
        tab.setHeader(header);
        tab.setTitle(tab.getFileName());
        // The Swing parts are built, and views and the tabbed pane changed together, on the Swing
        // thread, so their indexes stay equal.
        onEdt(() -> {
            final JTable table = new JTable(tab.getModel());
            tab.setView(table);
            tab.setScrollPane(new JScrollPane(table));
            tab.emitterTree = new EmitterTree(tab);
            tab.filterPane = new FilterPane(tab);
            final javax.swing.JPanel panel = new javax.swing.JPanel(new BorderLayout());
            panel.add(tab.getScrollPane(), BorderLayout.CENTER);
            panel.add(tab.filterPane, BorderLayout.SOUTH);
            views.add(tab);
            tabbedPane.addTab(tab.getTitle(), panel);
            // The new tab is the last one, at views.size() - 1; selecting it fires tabChanged.
            tabbedPane.setToolTipTextAt(views.size() - 1, url);
            tabbedPane.setSelectedIndex(views.size() - 1);
        });
        return tab;
    }

    /** Closes the tab of the view */
    public final void closeView(final LogView view)
    {
        onEdt(() -> {
            // A view already closed, or never added, is skipped; only the menu items are
            // refreshed.
            final int i = views.indexOf(view);
            if (i >= 0)
            {
                // Stops any running tailer before the tab and its manager go away.
                final Tailer tailer = ((TabBase) view).tailer;
                if (tailer != null)
                {
                    tailer.stop();
                }
                // Removes the same index from both lists, keeping them in step.
                views.remove(i);
                tabbedPane.removeTabAt(i);
                if (view.getManager() != null)
                {
                    // what is open (streams, an SFTP session), then what is kept for good (an HTTP listener)
                    view.getManager().releaseResources(false);
                    view.getManager().releaseResources(true);
                }
            }
            updateFileItems();
        });
    }

    /**
     * Opens the dialog right away; releaseView closes it when load ends.
     */
    public final void setProgressDialog(final ProgressDialog progressDialog)
    {
        this.progressDialog = progressDialog;
        progressDialog.open();
    }

    public final void setCurrentUrl(final String url)
    {
        // invokeLater because this may be called off the Swing thread.
        SwingUtilities.invokeLater(() -> setTitle("Log viewer - " + url));
    }

    public final void startProcessing(final String what, final LogView view, final Header header)
    {
        // The view stays not loaded until processingDone sets it again.
        view.setLoaded(false);
        SwingUtilities.invokeLater(() -> setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));
    }

    /** Shows the entries of the view */
    public final void prepareView(final LogView view, final boolean selectFirst)
    {
        // Binds the model to the view before the refresh, so the table reads this view's entries.
        view.getModel().bind(view);
        refreshView(view, selectFirst, false);
    }

    public final void processingDone(final LogView view, final Header header)
    {
        // The shown entries are computed before the view is marked loaded, then the File items are
        // updated on the Swing thread.
        refreshView(view, false, false);
        view.setLoaded(true);
        SwingUtilities.invokeLater(this::updateFileItems);
    }

    public final void processingFailed(final Throwable ex, final LogView view)
    {
        // Closes the tab first; with a null view the message has no file name.
        closeView(view);
        Dialogs.showError((view == null ? "" : "Unable to open \"" + view.getUrl() + "\":\n\n") + Throwables.describe(ex), this);
    }

    public final void releaseView(final LogView view)
    {
        // Cleared after closing, so a later releaseView does not close the same dialog again.
        if (progressDialog != null)
        {
            progressDialog.close();
            progressDialog = null;
        }
        SwingUtilities.invokeLater(() -> setCursor(Cursor.getDefaultCursor()));
    }

    /**
     * Computes the entries the view shows: those of its shown levels and emitters that, while
     * filtering is on, match every detailed filter. Then redraws its table and its emitter tree.
     */
    public final void refreshView(final LogView view, final boolean keepSelection, final boolean scrollToEnd)
    {
        // Runs on the Swing thread, waiting for it when called from another thread, so the
        // filtered list and the table change together.
        onEdt(() -> {
            final List<LogEntry> shown = new ArrayList<LogEntry>();
            // A LinkedHashSet keeps each emitter once, in order of first appearance in the
            // entries.
            final java.util.Set<String> emitters = new java.util.LinkedHashSet<String>();
            // While filtering is off, the empty list lets every entry through the detailed filter
            // loop.
            final List<DetailedFilter> filters = view.isFiltered() ? view.getDetailedFilters() : List.of();
            for (final LogEntry entry : view.getEntries())
            {
                // Every emitter is collected, hidden entries included, so hidden emitters stay in
                // the tree and can be shown again.
                emitters.add(entry.getEmitter());
                // Level 0 skips the level check; any other level indexes getShownLevels. Example:
                // level 2 with element 2 false hides the entry whatever its emitter.
                boolean pass = (entry.getLevel() == 0 || view.getShownLevels()[entry.getLevel()])
                        && !view.getEmitterTree().getHiddenEmitters().contains(entry.getEmitter());
                for (final DetailedFilter filter : filters)
                {
                    // The &= still calls every filter after pass turns false; an entry is kept
                    // only if all of them match.
                    pass &= filter.matches(entry);
                }
                if (pass)
                {
                    shown.add(entry);
                }
            }
            view.getEmitterTree().addEmitters(emitters);
            ((TabBase) view).filteredEntries = shown;
            // Tells the table its whole data changed, so rows are read again from the new filtered
            // list.
            view.getModel().fireTableDataChanged();
            // The filter panel shows only the selected tab's levels.
            if (view == getCurrentView())
            {
                filterPanel.setShownLevels(view.getShownLevels());
            }
        });
    }

    /** Adds the lines read by the tail of the view to its entries */
    final void appendLines(final LogView view, final List<String> lines)
    {
        // A line that fails to parse stops the rest of the batch and shows the error; the view is
        // refreshed either way, keeping the selection and scrolling to the end.
        try
        {
            for (final String line : lines)
            {
                // Each line is parsed with the view's parser and added to its entries list under
                // the manager's file name.
                FileProcessor.addLine(view.getParser(), line, view.getEntries(), view.getManager().getFileName());
            }
        }
        catch (final Exception ex)
        {
            Dialogs.showError("Unable to parse the end of \"" + view.getUrl() + "\":\n\n" + Throwables.describe(ex), this);
        }
        refreshView(view, true, true);
    }

    private void setTail(final boolean on)
    {
        final LogView view = getCurrentView();
        if (view == null)
        {
            return;
        }
        // Merged tabs cannot be tailed: the feature notice is shown, and updateFileItems unchecks
        // the item again because the controller is not tailing the view.
        if (on && view.getType() == TabType.TYPE_FILE_MERGE)
        {
            Throwables.showFeatureUnavailable(this, FileMerger.TAIL_LIMIT);
            updateFileItems();
        }
        else if (on)
        {
            controller.startTail(view, true, view.getHeader().tailOptions.interval);
        }
        else
        {
            controller.stopTail(view);
        }
    }

    private void updateFileItems()
    {
        final LogView view = getCurrentView();
        // A tab without a manager cannot tail, delete or empty.
        final LogFileManager manager = view == null ? null : view.getManager();
        tailItem.setEnabled(manager != null);
        closeItem.setEnabled(view != null);
        mergeTabsItem.setEnabled(views.size() >= 2);
        // The check mark follows the controller's tailing state, not the last click.
        tailItem.setSelected(view != null && controller.isTailing(view));
        deleteItem.setEnabled(manager != null && manager.supportFileDelete());
        emptyItem.setEnabled(manager != null && manager.supportFileFlush());
    }

    /** Deletes or empties the file of the current tab, after a confirmation */
    private void fileAction(final boolean delete)
    {
        final LogView view = getCurrentView();
        // Assumes a current tab, since the delete and empty items are enabled only when the tab
        // has a manager.
        final String what = (delete ? "Delete" : "Empty") + " the file \"" + view.getUrl() + "\"?";
        if (Dialogs.confirm(what, this) == JOptionPane.YES_OPTION)
        {
            // deleteFile and flushFile report success; only a successful delete closes the tab,
            // while an emptied file stays open.
            final boolean done = delete ? view.getManager().deleteFile() : view.getManager().flushFile();
            if (done && delete)
            {
                closeView(view);
            }
        }
    }

    /** Shows the statistics dialog on the current tab, then saves the options chosen */
    private void showStatistics()
    {
        if (getCurrentLogView() != null)
        {
            new StatisticsDialog(this).display(getCurrentLogView());
            Config.save();
        }
    }

    /** Exports the options of the kinds chosen */
    private void exportOptions()
    {
        final List<ExportKind> kinds = List.of(ExportKind.values());
        final ExportFileChooser<ExportKind> chooser = new ExportFileChooser<ExportKind>(this, "options", kinds, kinds);
        final java.io.File file = chooser.chooseFile();
        if (file != null)
        {
            new ZipExporter(file, chooser.getOptions(), this).exportAll(ExportUtils.itemsByKind(chooser.getSelection()));
        }
    }

    /** Imports every kind of option of a file, then saves the settings */
    private void importOptions()
    {
        final ImportFileChooser chooser = new ImportFileChooser(this, "option");
        final java.io.File file = chooser.chooseFile();
        if (file != null)
        {
            // After the import, the settings are saved and the bookmarks menu and workspace
            // selector rebuilt.
            new ImportJob<Exportable>(file, chooser.getOptions(), null, Config.bookmarks, this).execute();
            Config.save();
            bookmarksMenu.update();
            workspaceSelector.update();
        }
    }

    private void askDownloadUpdate()
    {
        final String version = JOptionPane.showInputDialog(this, "Version to download:", "v8.0.0");
        // Cancel gives null; blank input is ignored and any other input is trimmed.
        if (version != null && !version.trim().isEmpty())
        {
            downloadUpdate(version.trim());
        }
    }

    /**
     * Downloads the update package of that version in the background, with a progress bar, then
     * says where it was saved, or shows the error.
     */
    final void downloadUpdate(final String version)
    {
        final javax.swing.JProgressBar bar = new javax.swing.JProgressBar(0, 100);
        // Non-modal, so the window stays usable while the download runs on the worker pool.
        final javax.swing.JDialog dialog = new javax.swing.JDialog(this, "Downloading update " + version, false);
        dialog.add(bar);
        dialog.setSize(350, 70);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        WorkerPool.getInstance().getExecutor().execute(() -> {
            try
            {
                // The progress callback is called off the Swing thread, so each percentage reaches
                // the bar through invokeLater.
                UpdatesDownloader.downloadUpdate(version, percent -> SwingUtilities.invokeLater(() -> bar.setValue(percent)));
                // The dialog is disposed on the Swing thread before the message is shown, on
                // success and failure alike.
                SwingUtilities.invokeLater(dialog::dispose);
                Dialogs.showInfo("Update saved to \"" + UpdatesDownloader.getUpdateFile().getAbsolutePath() + "\".", this);
            }
            catch (final Exception ex)
            {
                SwingUtilities.invokeLater(dialog::dispose);
                Dialogs.showError(Throwables.describe(ex), this);
            }
        });
    }

    private void askFind()
    {
        final String text = JOptionPane.showInputDialog(this, "Find:");
        // Cancel (null) and empty text do nothing; the text is not trimmed.
        if (text != null && !text.isEmpty())
        {
            find(text);
        }
    }

    /**
     * Finds the shown entries of the current tab whose fields hold the text, in any case, keeps them
     * as the found entries and selects the first.
     */
    public final void find(final String text)
    {
        final LogView view = getCurrentView();
        final List<FoundEntry> found = new ArrayList<FoundEntry>();
        // Checks each field of each shown entry as its key formats it; the first field holding the
        // text adds the entry once, and the search moves on to the next entry.
        for (final LogEntry entry : view.getFilteredEntries())
        {
            for (final ColumnKey key : view.getFieldKeys())
            {
                if (CaseInsensitiveMatcher.indexOfIgnoreCase(text, key.formatValue(entry, null)) >= 0)
                {
                    found.add(new FoundEntry(entry));
                    break;
                }
            }
        }
        // The found list is stored even when empty, replacing any earlier result.
        SearchManager.getInstance().setFoundEntries(found);
        if (found.isEmpty())
        {
            Dialogs.showInfo("\"" + text + "\" was not found.", this);
            return;
        }
        // The first found entry is looked up in the shown list to get its table row, then that row
        // is selected and scrolled into view.
        final int row = view.getFilteredEntries().indexOf(found.get(0).getEntry());
        getEntriesTable().setRowSelectionInterval(row, row);
        getEntriesTable().scrollRectToVisible(getEntriesTable().getCellRect(row, 0, true));
    }

    /** Marks the selected entry of the current tab, or unmarks it */
    public final void markSelectedEntry()
    {
        final LogView view = getCurrentView();
        // Needs a tab and a selected row; only the first selected entry is toggled.
        if (view != null && getEntriesTable().getSelectedRow() >= 0)
        {
            view.getMarkManager().toggle(getSelectedEntries().get(0));
        }
    }
}
