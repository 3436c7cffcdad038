package unnamed;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Table view of a tree. There is one row per visible tree row, so collapsing a node drops its
 * descendants' rows.
 */
public final class TreeTableModel extends AbstractTableModel {
	/**
	 * Parent tree
	 */
	private JTree tree = null;
	/**
	 * Underlying bookmark model
	 */
	private BookmarkModel bookmarkModel = null;

	/**
	 * Constructor
	 */
	public TreeTableModel(BookmarkModel bookmarkModel, JTree tree) {
		super();

		this.tree = tree;
		// Expansion changes refresh the table at once. Model changes go through scheduleRefresh,
		// which queues one reload for each event.
		this.bookmarkModel = bookmarkModel;

		// register for tree expansion(s)
		this.tree.addTreeExpansionListener(new TreeExpansionRefresher(this));
		// register for data change(s)
		this.bookmarkModel.addTreeModelListener(new TreeChangeRefresher(this));
	}

	/**
	 * Returns the number of columns in the model.
	 */
	public final int getColumnCount() {
		return bookmarkModel.getColumnCount();
	}

	/**
	 * Returns the name of the column at columnIndex.
	 */
	public final String getColumnName(int column) {
		return bookmarkModel.getColumnName(column);
	}

	/**
	 * Returns the most specific superclass for all the cell values in the column.
	 */
	public final Class<?> getColumnClass(int column) {
		return bookmarkModel.getColumnClass(column);
	}

	/**
	 * Returns the number of rows in the model.
	 */
	public final int getRowCount() {
		// Follows the visible tree rows, which change on expand and collapse;
		// TreeExpansionRefresher fires a data change at that point.
		return tree.getRowCount();
	}

	/**
	 * Get the node at a specified row.
	 * 
	 * @param row Row number
	 * 
	 * @return The corresponding node
	 */
	private Object nodeAt(int row) {
		TreePath path = tree.getPathForRow(row);
		// Rows outside the tree give null, which the bookmark model turns into a null cell value.
		if (path == null) {
			return null;
		}
		return path.getLastPathComponent();
	}

	/**
	 * Returns the value for the cell at columnIndex and rowIndex.
	 */
	public final Object getValueAt(int row, int column) {
		return bookmarkModel.getValueAt(nodeAt(row), column);
	}

	/**
	 * Returns true if the cell at rowIndex and columnIndex is editable.
	 */
	public final boolean isCellEditable(int row, int column) {
		// Editability depends on the column alone.
		return bookmarkModel.isColumnEditable(column);
	}

	/**
	 * Sets the value in the cell at columnIndex and rowIndex to value.
	 */
	public final void setValueAt(Object value, int row, int column) {
		nodeAt(row);
	}

	/**
	 * Refresh the view
	 */
	protected final void scheduleRefresh() {
		// refresh later, on the event dispatch thread
		SwingUtilities.invokeLater(new RefreshTask(this));
	}
}
