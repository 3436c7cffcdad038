package unnamed;

import java.util.List;

/**
 * Tree model for bookmark nodes, exposing a name and a URL column.
 *
 */
public final class BookmarkTreeModel
extends BookmarkTreeModelBase implements BookmarkModel {
	/**
	 * Column names.
	 */
	private static final String[] columnNames = { "Name", "URL" };
	/**
	 * Column classes.
	 */
	private static final Class<?>[] columnClasses = { BookmarkModel.class, String.class };

	/**
	 * Create model from a list of top level entries.
	 *
	 * @param roots List of top level entries
	 *
	 * @return The newly created bookmark model
	 */
	public static BookmarkTreeModel create(List<BookmarkNode> roots) {
		// create a default root node
		BookmarkNode root = new BookmarkNode("Bookmarks");
		// add top level entries
		root.getChildren().addAll(roots);

		// The given roots become children of a new root named Bookmarks, which the drag handler
		// treats as row 0.
		return new BookmarkTreeModel(root);
	}

	private BookmarkTreeModel(BookmarkNode root) {
		super(root);
	}

	// ------------------------------------------------------------------------
	// TreeModel
	// ------------------------------------------------------------------------
	/**
	 * Return number of children under a tree node
	 */
	public final int getChildCount(Object o) {
		List<BookmarkNode> children = childrenOf(o);
		// A null children list counts as no children.
		return children == null ? 0 : children.size();
	}

	/**
	 * Retrieve a node's child at a particular index.
	 */
	public final Object getChild(Object o, int index) {
		return childrenOf(o).get(index);
	}

	/**
	 * Is node a leaf ?
	 */
	public final boolean isLeaf(Object o) {
		// Leaf status follows the folder flag, not the child count, so an empty folder is still
		// not a leaf.
		return !((BookmarkNode)(o)).isFolder();
	}

	// ------------------------------------------------------------------------
	// BookmarkModel implementation
	// ------------------------------------------------------------------------
	/**
	 * Return number of columns
	 */
	public final int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Return the name of a column
	 */
	public final String getColumnName(int column) {
		// The column index must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
		return columnNames[column];
	}

	/**
	 * Return a column's class
	 */
	public final Class<?> getColumnClass(int column) {
		// Column 0's class, BookmarkModel, is how BookmarkCellEditor finds the tree column.
		return columnClasses[column];
	}

	/**
	 * Get a value at a particular coordinate
	 */
	public final Object getValueAt(Object node, int col) {
		if (node == null) {
			// Rows beyond the tree reach this point as a null node and yield a null value.
			return null;
		}
		BookmarkNode bookmarkNode = (BookmarkNode)(node);
		switch (col) {
			// return name
			case 0 :
				return bookmarkNode.getName();
			// return url
			case 1 :
				return bookmarkNode.getUrl();
			default :
				// Any other column, such as -1, returns the node itself; the drag handler reads
				// sibling nodes this way.
				return bookmarkNode;
		}
	}

	/**
	 * Get a node's list of children
	 */
	private static List<BookmarkNode> childrenOf(Object node) {
		// An argument that is not a BookmarkNode throws ClassCastException.
		return ((BookmarkNode)(node)).getChildren();
	}
}
