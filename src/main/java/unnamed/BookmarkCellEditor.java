package unnamed;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Never really edits: mouse clicks on the tree column go to the tree, and no cell reports itself
 * editable.
 */
final class BookmarkCellEditor
	extends AbstractCellEditor
	implements TableCellEditor {
	private BookmarkPane bookmarkPane = null;

	BookmarkCellEditor(BookmarkPane bookmarkPaneParam) {
		super();

		bookmarkPane = bookmarkPaneParam;
	}

	/**
	 * Returns a cell editor for a given cell
	 */
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
		return bookmarkPane.tree;
	}

	/**
	 * Check if a cell is editable
	 */
	public final boolean isCellEditable(EventObject e) {
		if (e instanceof MouseEvent) {
			// look for the tree column, starting from the last one
			for (int col = bookmarkPane.getColumnCount() - 1; col >= 0; col--) {
				if (bookmarkPane.getColumnClass(col) == BookmarkModel.class) {
					// The tree column is the one whose class is BookmarkModel. The click's x is
					// shifted by that column's left edge so the tree gets its own coordinates; y
					// is kept.
					MouseEvent me = (MouseEvent)e;
					// get the coordinates of the mouse click
					Rectangle r = bookmarkPane.getCellRect(0, col, true);
					// translate x co-ord
					MouseEvent newMe =
						new MouseEvent(
							bookmarkPane.tree, me.getID(), me.getWhen(), me.getModifiers(), me.getX() - r.x, me.getY(), me.getClickCount(), me.isPopupTrigger());
					bookmarkPane.tree.dispatchEvent(newMe);

					// Returning false after forwarding keeps the table from starting an edit while
					// the tree still handles the click.
					return false;
				}
			}
		}

		return false;
	}

	/**
	 * Return the new cell value
	 */
	public final Object getCellEditorValue() {
		return null;
	}
}
