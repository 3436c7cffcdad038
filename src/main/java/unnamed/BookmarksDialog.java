package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import com.tortaria.logmx.Config;
import com.tortaria.logmx.util.gui.GuiUtils;
import com.tortaria.logmx.util.gui.IconButton;

/**
 * Modal dialog for editing the bookmark tree. Changes are written back to Config only when the
 * dialog closes with accepted set.
 */
public final class BookmarksDialog extends JDialog implements BookmarkChangeListener {

    // the singleton
    private static BookmarksDialog instance = null;

    // dialog's OK button
    private JButton okButton = new JButton("OK");

    // dialog's status (accepted = OK button was pressed and cancelled otherwise)
    boolean accepted = false;

    // a reference to the main frame
    private MainFrame mainFrame = null;

    // a reference to the bookmark tree in the middle of the dialog
    BookmarkTable bookmarkTable = null;

    /**
     * All six actions are created in the constructor before notifyChanged runs, because
     * updateActionStates enables and disables them.
     */
    private Action openAction = null;
    private Action editAction = null;
    private Action addAction = null;
    private Action duplicateAction = null;
    private Action deleteAction = null;
    private Action newFolderAction = null;

    // labels for import/export actions
    private JLabel exportLabel = null;
    private JLabel importLabel = null;
    private JLabel noteLabel = null;

    // import file chooser
    private ImportFileChooser importChooser = null;

    // images for folder and bookmark
    private static final ImageIcon folderIcon = new ImageIcon(Resources.getResource("gfx_add_bm_folder.png"));
    private static final ImageIcon bookmarkIcon = new ImageIcon(Resources.getResource("gfx_add_bm.png"));

    // default dialog size
    public static final Rectangle DEFAULT_BOUNDS = new Rectangle(0, 0, 600, 443);

    /**
     * Builds the layout around an empty tree. showDialog loads the real bookmarks on every show.
     */
    public BookmarksDialog() {
        super(MainFrame.getInstance(), "Bookmarks", true);

        // Starts empty; showDialog replaces the root's children with nodes built from
        // Config.bookmarks.
        bookmarkTable = new BookmarkTable(BookmarkTreeModel.create(new ArrayList<BookmarkNode>()));
        bookmarkTable.setListener(this);
        mainFrame = MainFrame.getInstance();

        // create OK button
        okButton.addActionListener(new OkListener2(this));

        // create "Cancel" button
        CancelAction2 cancelAction = new CancelAction2(this, "Cancel");
        JButton cancelButton = new JButton(cancelAction);

        // create table actions
        addAction = new AddBookmarkAction(this);
        newFolderAction = new NewFolderAction(this);
        duplicateAction = new DuplicateAction(this);
        deleteAction = new DeleteAction(this);
        editAction = new EditAction(this);
        openAction = new OpenAction(this);

        JButton openButton = createButton(openAction, "Open bookmark(s)",
                MainFrame.getInstance().getActions().getOpenAction().getIcon());

        JButton editButton = createButton(editAction, "Edit bookmark", ImageResources.editIcon);
        JButton addButton = createButton(addAction, "Add a bookmark", bookmarkIcon);
        JButton newFolderButton = createButton(newFolderAction, "Create a folder to hold new bookmarks", folderIcon);
        JButton duplicateButton = createButton(duplicateAction, "Duplicate bookmark", ImageResources.duplicateIcon);
        JButton deleteButton = createButton(deleteAction, "Delete selected bookmark(s)", ImageResources.deleteIcon);

        // create export button
        exportLabel = new IconButton(ImageResources.exportIcon, "Export bookmark(s) to a file...",
                new ExportTask(this), 1.1f);

        // create import button
        importLabel = new IconButton(ImageResources.importIcon, "Import bookmark(s) from a file...",
                new ImportTask(this), 1.1f);
        // The extra 10 pixels on the right keep the import label apart from the note label next to
        // it.
        importLabel.setBorder(new EmptyBorder(0, 0, 0, 10));

        // add popup menu
        bookmarkTable.setPopupMenu(new BookmarkPopupMenu(this));

        // create scroll pane
        JScrollPane scrollPane = new JScrollPane(bookmarkTable,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Gives the area below the last row the table's colour, so short lists show no differently
        // coloured gap.
        scrollPane.getViewport().setBackground(bookmarkTable.getBackground());

        // create "Tree" panel
        JPanel treePanel = new JPanel(new BorderLayout());
        treePanel.add(scrollPane, BorderLayout.CENTER);
        treePanel.setBorder(new EmptyBorder(9, 10, 7, 3));

        // create "side buttons" panel
        JPanel sidePanel = new JPanel(new BorderLayout());
        // Seven grid rows hold six buttons, so the last cell stays empty.
        JPanel actionButtons = new JPanel(new GridLayout(7, 1, 0, 2));
        actionButtons.add(openButton);
        actionButtons.add(editButton);
        actionButtons.add(addButton);
        actionButtons.add(newFolderButton);
        actionButtons.add(duplicateButton);
        actionButtons.add(deleteButton);
        actionButtons.setBorder(new EmptyBorder(9, 2, 0, 10));
        sidePanel.add(actionButtons, BorderLayout.NORTH);

        // create the note label that says 'drag is disabled'
        noteLabel = new JLabel("Note: you can't move/edit bookmarks when they are sorted.", GuiUtils.getInfoIcon(), SwingConstants.LEFT);
        noteLabel.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));

        // create "OK/Cancel" panel
        JPanel okCancelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        okCancelPanel.add(okButton);
        okCancelPanel.add(cancelButton);

        // create "import/export" panel
        JPanel leftButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        leftButtons.add(exportLabel);
        leftButtons.add(importLabel);

        // create "button" panel
        JPanel bottomPanel = new JPanel(new BorderLayout(5, 0));
        bottomPanel.add(leftButtons, BorderLayout.WEST);
        bottomPanel.add(noteLabel, BorderLayout.CENTER);
        bottomPanel.add(okCancelPanel, BorderLayout.EAST);
        bottomPanel.setBorder(new EmptyBorder(0, 10, 7, 5));

        // lay out dialog's components
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(treePanel, BorderLayout.CENTER);
        getContentPane().add(sidePanel, BorderLayout.EAST);
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        // Sets the initial enabled states. Every action and label used by updateActionStates must
        // exist by this point.
        notifyChanged();

        // Enter in the dialog triggers OK.
        okButton.setDefaultCapable(true);
        getRootPane().setDefaultButton(okButton);

        // Binds the same cancel action to the root pane, so the binding behaves like the Cancel
        // button and leaves accepted false.
        Resources.bindCancelAction(getRootPane(), cancelAction);

        // set initial size to stored bounds or default to initial size
        Rectangle rectangle = (Config.bookmarksDialogBounds != null) ? Config.bookmarksDialogBounds : DEFAULT_BOUNDS;
        GuiUtils.applyBounds(this, rectangle, mainFrame);
        // center relative to main frame when using default size
        if (DEFAULT_BOUNDS.equals(rectangle)) {
            GuiUtils.centerOn(this, mainFrame);
        }
    }

    // returns the singleton
    public static BookmarksDialog getInstance() {
        // Created lazily on the first call. There is no locking, so the check and assignment
        // assume a single calling thread.
        if (instance == null) {
            instance = new BookmarksDialog();
        }
        return instance;
    }

    // displays the dialog modally
    public final void showDialog() {
        // reload the tree
        java.util.List<BookmarkNode> list = BookmarkNode.toNodes(Config.bookmarks);
        // Replaces the root's children with nodes built from Config.bookmarks every time the
        // dialog is shown.
        bookmarkTable.setRootChildren(list);
        // true also schedules a column width adjustment.
        bookmarkTable.refreshTree(true);

        // reset states
        updateActionStates();
        // Reset before showing. While the dialog is up, only OK or notifyRefresh set it to true.
        accepted = false;
        // Blocks here until OK, cancel or an open hides the dialog, because the dialog is modal.
        setVisible(true);

        // if accepted, save the changes
        if (accepted) {
            // Also runs after notifyRefresh, so opening bookmarks saves pending tree edits too.
            // The bounds are stored as a new Rectangle.
            Config.bookmarks = BookmarkNode.toNodes(bookmarkTable.getRootChildren());
            Config.bookmarksDialogBounds = new Rectangle(getBounds());
            Config.save();
            mainFrame.getBookmarksMenu().update();
        }
    }

    // prepares a cloned bookmark node tree for insertion
    void duplicateNode(BookmarkNode node) {
        // Renames every node in the subtree, folders and bookmarks alike. Example: folder "A" with
        // child "b" becomes "Copy of A" holding "Copy of b". The node passed in is changed in
        // place.
        node.setName("Copy of " + node.getName());
        if (node.isFolder()) {
            java.util.List<BookmarkNode> children = node.getChildren();
            for (BookmarkNode child : children) {
                duplicateNode(child);
            }
        }
    }

    // computes the node/index information where to insert a bookmark
    InsertionPoint getInsertionPoint(boolean intoFolder) {
        // Only the first selected row counts. With intoFolder, a selected folder receives the new
        // nodes at its end. Otherwise they go right after the selected node in its parent: a node
        // at index 2 gives index 3.
        InsertionPoint insertion = new InsertionPoint();
        java.util.List<BookmarkNode> list;

        // get nodes that are currently selected (can be none, top level, or
        // in subfolders)
        list = bookmarkTable.getSelectedBookmarks();
        if (list.size() == 0) {
            // if no selection, append to end of top level in tree
            insertion.node = (BookmarkNode) bookmarkTable.getTree().getModel().getRoot();
            insertion.index = insertion.node.getChildren().size();
        } else {
            BookmarkNode first = list.get(0);
            if (first.isFolder() && intoFolder) {
                // if selected bookmark is a folder (and when we want to insert into the folder),
                // then go inside the folder and add at the end
                insertion.node = first;
                insertion.index = insertion.node.getChildren().size();
            } else {
                // otherwise find out the parent and insert
                // right after the first selected node
                insertion.node = bookmarkTable.getParentOf(first);
                insertion.index = insertion.node.getChildren().indexOf(first) + 1;
            }
        }
        return insertion;
    }

    // imports bookmarks from file into tree
    protected final void importBookmarks() {
        // create chooser dialog
        if (importChooser == null) {
            // Created on the first import and reused for later ones.
            importChooser = new ImportFileChooser(this, "bookmark");
        }

        // ask user to enter filename
        File file = importChooser.chooseFile();
        // null means the chooser was cancelled.
        if (file == null) {
            return;
        }

        // run import job
        ImportJob<?> job = new ImportJob<>(file, importChooser.getOptions(), ExportKind.BOOKMARKS,
                bookmarkTable.getRootChildren(), this);
        job.execute();

        // refresh tree
        bookmarkTable.refreshTree(true);
    }

    // exports bookmarks to file
    protected final void exportBookmarks() {
        // create chooser to select things to export
        ExportFileChooser chooser = new ExportFileChooser<>(
                this, "bookmarks", bookmarkTable.getRootChildren(), bookmarkTable.getSelectedBookmarks());

        // ask user to enter filename
        File file = chooser.chooseFile();
        // null means the chooser was cancelled, and nothing is exported.
        if (file == null) {
            return;
        }

        // launch export job
        List selection = chooser.getSelection();
        // Exports only what the chooser returned. The chooser starts from the table's current
        // selection.
        ZipExporter exporter = new ZipExporter(file,
                chooser.getOptions(), this);
        exporter.exportCategory(ExportKind.BOOKMARKS, selection);
    }

    // updates the enabled/disabled states of actions
    // called whenever the content changes
    private void updateActionStates() {
        // Row 0 counts as the root row: edit, duplicate and delete stay off while it is selected.
        // binarySearch works because getSelectedRows returns rows in ascending order.
        int rowCount = bookmarkTable.getModel().getRowCount();
        int[] selection = bookmarkTable.getSelectedRows();

        boolean atRoot = Arrays.binarySearch(selection, 0) >= 0;
        boolean singleSelected = (selection.length == 1);
        boolean selected = (selection.length > 0);
        boolean sorted = bookmarkTable.isSorted();

        // Open works on any selection, even while the tree is sorted.
        openAction.setEnabled(selected);
        editAction.setEnabled(singleSelected && !atRoot && !sorted); // doesn't work when sorted
        duplicateAction.setEnabled(singleSelected && !atRoot && !sorted); // doesn't work when sorted
        deleteAction.setEnabled((selection.length > 0) && !atRoot && !sorted); // doesn't work when sorted
        addAction.setEnabled(!sorted); // disabled when sorted
        newFolderAction.setEnabled(!sorted); // disabled when sorted
        // Export needs more than one row, i.e. at least one row besides row 0.
        exportLabel.setEnabled(rowCount > 1);

        // if sorted, note that notifies user drag is disabled
        // is also visible
        noteLabel.setVisible(sorted);
    }

    // implements the BookmarkChangeListener interface
    @Override
    public final void notifyChanged() {
        // Called by the table, for example after sortByColumn, so the button states follow the
        // table.
        updateActionStates();
    }

    // used when items are double-clicked in table
    @Override
    public final void notifyRefresh() {
        // An empty selection does nothing and leaves the dialog open.
        java.util.List<BookmarkNode> list = bookmarkTable.getSelectedBookmarks();
        if (list.isEmpty()) {
            return;
        }
        // gather bookmarks from the selected nodes
        // (folder nodes may contain subnodes)
        Set<Bookmark> leaves = new HashSet<>(list.size());
        for (BookmarkNode node : list) {
            collectLeaves(node, leaves);
        }

        // Treated like OK, so showDialog saves the edited tree once the modal call returns.
        accepted = true;
        setVisible(false);

        // open all selected bookmarks
        mainFrame.getBookmarkOpener().open(new ArrayList<>(leaves));
    }

    // collects all leaves from a node
    private static final void collectLeaves(BookmarkNode node, Set<Bookmark> leaves) {
        // Walks the subtree depth-first; an empty folder adds nothing.
        if (node.isFolder()) {
            java.util.List<BookmarkNode> children = node.getChildren();
            for (BookmarkNode child : children) {
                collectLeaves(child, leaves);
            }
        } else {
            leaves.add(node.getBookmark());
        }
    }

    // creates a button with the given tooltip, action and icon
    private static final JButton createButton(Action action, String tooltip, Icon icon) {
        JButton button = new ActionButton(action);
        button.setIcon(icon);
        button.setToolTipText(tooltip);
        return button;
    }

    // selects the specified row
    void selectRow(int row) {
        // Negative rows, such as -1 from indexOfNode for a node that is not shown, are ignored.
        if (row < 0) {
            return;
        }
        bookmarkTable.getSelectionModel().setSelectionInterval(row, row);
        // Scrolls the selected row into view.
        bookmarkTable.scrollRectToVisible(bookmarkTable.getCellRect(row, 0, false));
    }

    //----------- Action Getters -----------------------------------------------------------------

    public final Action getOpenAction() {
        return openAction;
    }

    public final Action getEditAction() {
        return editAction;
    }

    public final Action getAddAction() {
        return addAction;
    }

    public final Action getDuplicateAction() {
        return duplicateAction;
    }

    public final Action getDeleteAction() {
        return deleteAction;
    }

    public final Action getNewFolderAction() {
        return newFolderAction;
    }
}
