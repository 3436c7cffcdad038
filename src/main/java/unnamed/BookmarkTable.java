package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

// a table that shows the bookmark tree in its tree column
public final class BookmarkTable extends BookmarkPane {

    // the popup menu
    BookmarkPopupMenu popupMenu = null;

    // the tree model
    private BookmarkTreeModel model = null;

    // the drag handler that renders dragged icon
    private final BookmarkDragHandler highlighter;

    // the table is observed by a listener that is notified on changes
    BookmarkChangeListener listener = null;

    // the unsorted root children, saved while the tree is sorted
    private List<BookmarkNode> savedChildren = null;

    // if sorted, then no bookmarks can be moved, edited, duplicated or deleted
    private boolean sorted = false;

    // if non-movable, then no bookmarks can be moved
    private boolean movable = true;

    public BookmarkTable(BookmarkTreeModel mdl) {
        super(mdl);
        model = mdl;
        JTree tree = getTree();
        tree.setCellRenderer(new BookmarkCellRenderer());
        highlighter = new BookmarkDragHandler(this);
        // Only constructed here; no reference to the handler is kept.
        new TableSortHandler(this);
        // The selected rows always form one contiguous block, which lets BookmarkMouseAdapter
        // check only the first and last selected row.
        setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // Runs before ExpansionListener is attached, so the expansions done by this first refresh
        // are not written back into the nodes.
        refreshTree(true);

        // tree/table maintenance listeners
        tree.addTreeExpansionListener(new ExpansionListener(this));

        addMouseListener(new BookmarkMouseAdapter(this));

        getSelectionModel().addListSelectionListener(new BookmarkSelectionListener(this));

        addMouseMotionListener(new BookmarkDragMotionListener(this));
    }

    // returns the root bookmark's children (the live list)
    public final List<BookmarkNode> getRootChildren() {
        // Returns the root's own list, not a copy. Changes to it show in the table after
        // refreshTree.
        BookmarkNode root = (BookmarkNode) model.getRoot();
        return root.getChildren();
    }

    // sets the children to the root bookmark node
    public final void setRootChildren(List<BookmarkNode> list) {
        BookmarkNode rootNode = (BookmarkNode) model.getRoot();
        rootNode.setChildren(list);
    }

    // refreshes the tree, by notifying table
    // and re-expanding all nodes as necessary
    public final void refreshTree(boolean adjustWidths) {
        // After the reload, expansion is restored from each node's expanded flag. Nodes with no
        // children are expanded too.
        model.reload();
        // expand the nodes marked as expanded and the empty ones
        for (int i = 0; i < tree.getRowCount(); i++) {
            TreePath path = tree.getPathForRow(i);
            BookmarkNode node = (BookmarkNode) path.getLastPathComponent();
            if (node.isExpanded() || node.getChildren().size() == 0) {
                tree.expandPath(path);
            }
        }
        // adjust the column widths later
        if (adjustWidths) {
            // Deferred so the widths are measured after the reload has reached the table.
            SwingUtilities.invokeLater(new ColumnWidthAdjuster(this));
        }
    }

    @Override
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        // allows highlighter to draw the cue
        highlighter.paintDropIndicator((Graphics2D) g);
    }

    // selected rows must be converted to bookmark nodes
    public final List<BookmarkNode> getSelectedBookmarks() {
        // Column -1 returns the node shown on a row. The list follows the row order.
        int[] selectedRows = getSelectedRows();
        TableModel m = getModel();
        List<BookmarkNode> list = new ArrayList<>(selectedRows.length);
        for (int row : selectedRows) {
            list.add((BookmarkNode) m.getValueAt(row, -1));
        }
        return list;
    }

    // sets the popup menu that is shown when the user right-clicks a row
    public final void setPopupMenu(BookmarkPopupMenu menu) {
        popupMenu = menu;
    }

    // returns the row on which the given tree node is located/shown
    public final int indexOfNode(BookmarkNode node) {
        // scan the table rows to find the row that holds this node
        TableModel m = getModel();
        // Compares by identity and scans only the rows shown, so a node inside a collapsed folder
        // gives -1.
        for (int i = 0; i < m.getRowCount(); i++) {
            // retrieve value in that row; this method will return the bookmark node
            // for index -1
            BookmarkNode value = (BookmarkNode) getModel().getValueAt(i, -1);
            if (value == node) {
                return i;
            }
        }
        return -1;
    }

    // sets the change listener
    public final void setListener(BookmarkChangeListener listener) {
        this.listener = listener;
    }

    // returns the parent of the specified bookmark node
    public final BookmarkNode getParentOf(BookmarkNode node) {
        // determine table row where node is located
        int row = indexOfNode(node);
        // retrieve parent tree path and retrieve the last node in that path
        TreePath path = getTree().getPathForRow(row).getParentPath();
        // A null parent path means the node is the root row.
        if (path == null) {
            return null;
        }
        return (BookmarkNode) path.getLastPathComponent();
    }

    // sorts the tree by the specified column and direction
    final void sortByColumn(int column, boolean ascending) {
        // The first sort saves the live root list. Each sort orders a copy of that saved list, and
        // a column below 0 puts the saved list back, restoring the order from before sorting.
        List<BookmarkNode> list;

        // if the sort index is invalid, restore saved children
        if (column < 0) {
            sorted = false;
            list = savedChildren;
        } else {
            // if we're doing the first sort, save the tree
            if (!sorted) {
                savedChildren = getRootChildren();
                sorted = true;
            }

            // make a copy of the list and sort it
            list = BookmarkNode.copyOf(savedChildren);
            // factor turns the comparator around: -1 gives descending order.
            int factor = ascending ? +1 : -1;
            Collections.sort(list, new BookmarkComparator(this, column, factor));
        }

        setRootChildren(list);
        refreshTree(false);
        // The listener must be set before any sort, because it is called here without a null
        // check.
        listener.notifyChanged();
    }

    // returns true when the bookmark tree is sorted
    public final boolean isSorted() {
        return sorted;
    }

    // sets movability of bookmarks
    public final void setMovable(boolean value) {
        movable = value;
    }

    // return true when bookmarks may be moved
    public final boolean isMovable() {
        return movable;
    }

    // places the tooltip below the hovered cell, aligned with the cell's text
    @Override
    public final Point getToolTipLocation(MouseEvent event) {
        // only show tooltip if needed
        String tooltip = getToolTipText(event);
        // Returning null lets Swing choose its default position.
        if (tooltip == null) {
            return null;
        }

        // retrieve the row and column where the mouse pointer is hovering
        Point location = event.getPoint();
        int row = rowAtPoint(location);
        int column = columnAtPoint(location);
        int indent = 0;
        TableCellRenderer renderer = getCellRenderer(row, column);
        if (renderer instanceof TreeTableRenderer) {
            // add the tree's row indent and the node icon
            Rectangle rect = getTree().getRowBounds(row);
            // The extra 18 pixels cover the node icon, so the tooltip lines up with the label
            // text.
            indent = rect.x + 18;
        }

        // row + 1 places the tooltip just below the hovered row.
        Rectangle cellRect = getCellRect(row + 1, column, false);
        return new Point(cellRect.x + indent, cellRect.y);
    }

    // returns the cell text as tooltip, only for cells whose content is cut off
    @Override
    public final String getToolTipText(MouseEvent event) {
        // get row and column where the mouse pointer hovers over
        Point location = event.getPoint();
        // Text is returned only when the preferred width plus indent reaches within 5 pixels of
        // the column width. Example: text 180 wide with indent 20 in a 200 column gets a tooltip;
        // in a 210 column it does not.
        int row = rowAtPoint(location);
        int column = columnAtPoint(location);
        String tooltip = null;

        // determine how much indent was added (the tree is rendered only in first column)
        TableCellRenderer renderer = getCellRenderer(row, column);
        int indent = 0;
        Component component;
        if (renderer instanceof TreeTableRenderer) {
            TreeTableRenderer treeRenderer = (TreeTableRenderer) renderer;
            // get the renderer that is used by the tree
            TreeCellRenderer cellRenderer = treeRenderer.getCellRenderer();
            // fetch the node of this row (column -1 returns the node)
            BookmarkNode value = (BookmarkNode) getModel().getValueAt(row, -1);
            // get the expansion 'handle' indent, required for 0 column
            JTree tree = getTree();
            Rectangle rect = tree.getRowBounds(row);
            indent = rect.x;
            // get that renderer's component
            component = cellRenderer.getTreeCellRendererComponent(tree, value,
                    false, false, false, row, false);
        } else {
            component = renderer.getTableCellRendererComponent(this,
                    getModel().getValueAt(row, column), false, false, row, column);
        }

        // get column width and calculate overlap
        TableColumn tableColumn = getColumnModel().getColumn(column);
        int columnWidth = tableColumn.getWidth();
        int componentWidth = (int) component.getPreferredSize().getWidth();
        int rightX = componentWidth + indent;
        int space = 5;
        // if the right x position is smaller than column width - space, then nothing is cut off...
        if (rightX + space < columnWidth) {
            return null;
        }

        // use the cell's text as tooltip
        try {
            // A cell whose value cannot be read or turned into text gets no tooltip.
            tooltip = getValueAt(row, column).toString();
        } catch (RuntimeException ignored) {
        }

        return tooltip;
    }
}
