package unnamed;

import javax.swing.tree.TreeModel;

/**
 * A tree model with table columns added; TreeTableModel reads column names, classes and values
 * through it.
 */
public interface BookmarkModel extends TreeModel {
	/**
	 * Get the number of columns.
	 */
	int getColumnCount();
	/**
	 * Get column name.
	 */
	String getColumnName(int index);
	/**
	 * Get column class.
	 */
	Class<?> getColumnClass(int index);
	/**
	 * Get value at a particular location.
	 */
	Object getValueAt(Object o, int index);
	/**
	 * Check if cell is editable.
	 */
	boolean isColumnEditable(int index);
}
