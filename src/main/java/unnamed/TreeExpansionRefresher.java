package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * Reloads the table immediately on expand and collapse, so its row count follows the tree's
 * visible rows.
 */
final class TreeExpansionRefresher implements TreeExpansionListener {
	private TreeTableModel tableModel = null;

	TreeExpansionRefresher(TreeTableModel tableModel) {
		super();

		this.tableModel = tableModel;
	}

	/**
	 * Reload table data if tree expansion changes
	 */
	public final void treeExpanded(TreeExpansionEvent e) {
		tableModel.fireTableDataChanged();
	}

	/**
	 * Reload table data if tree contraction changes
	 */
	public final void treeCollapsed(TreeExpansionEvent e) {
		tableModel.fireTableDataChanged();
	}
}
