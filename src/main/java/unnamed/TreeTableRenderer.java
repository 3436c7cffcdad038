package unnamed;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * Tree cell renderer
 */
public final class TreeTableRenderer extends JTree implements TableCellRenderer {
	/**
	 * Parent bookmark pane
	 */
	private BookmarkPane bookmarkPane = null;
	/**
	 * Row being rendered
	 */
	private int currentRow = 0;

	/**
	 * Constructor.
	 * 
	 * @param bookmarkPane Parent bookmark pane
	 * @param model Model attached to this tree
	 */
	public TreeTableRenderer(BookmarkPane bookmarkPane, TreeModel model) {
		super(model);

		this.bookmarkPane = bookmarkPane;
	}

	/**
	 * Update the UI
	 */
	public final void updateUI() {
		// Runs again on each look-and-feel change, so selected rows keep the table's selection
		// colours.
		super.updateUI();

		TreeCellRenderer tcr = getCellRenderer();
		if (tcr instanceof DefaultTreeCellRenderer) {
			DefaultTreeCellRenderer r = (DefaultTreeCellRenderer)(tcr);

			r.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
			r.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
		}
	}

	/**
	 * Set row height.
	 * 
	 * @param rowHeight Row height.
	 */
	public final void setRowHeight(int rowHeight) {
		// Non-positive heights are ignored. The pane copies the tree's height so rows line up, and
		// the inequality check skips the call when it already matches.
		if (rowHeight > 0) {
			super.setRowHeight(rowHeight);

			if (bookmarkPane != null && bookmarkPane.getRowHeight() != rowHeight) {
				bookmarkPane.setRowHeight(getRowHeight());
			}
		}
	}

	/**
	 * Bounds has been set for this component
	 */
	public final void setBounds(int x, int y, int width, int height) {
		// The tree always lies at y 0 and spans the pane's full height, so every row is laid out;
		// paint then shifts to the row being drawn.
		super.setBounds(x, 0, width, bookmarkPane.getHeight());
	}

	/**
	 * Paint row
	 */
	public final void paint(Graphics g) {
		// Shifting up by row times row height brings that row into the cell: row 3 at height 18
		// draws from y -54.
		g.translate(0, -currentRow * getRowHeight());
		super.paint(g);
	}

	/**
	 * Returns the actual row that is visible.
	 */
	public final Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {
		// adjust background
		if (isSelected) {
			setBackground(table.getSelectionBackground());
		} else {
			setBackground(table.getBackground());
		}

		// Remembered for paint, because this one component renders every row of the tree column.
		currentRow = row;

		// return ourselves
		return this;
	}
}
