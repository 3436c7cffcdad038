package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Every kind of model change causes a full reload on the event dispatch thread; each event queues
 * its own reload.
 */
final class TreeChangeRefresher implements TreeModelListener {
	private TreeTableModel tableModel = null;

	TreeChangeRefresher(TreeTableModel tableModel) {
		super();

		this.tableModel = tableModel;
	}

	/**
	 * Reload table data if tree nodes change
	 */
	public final void treeNodesChanged(TreeModelEvent e) {
		tableModel.scheduleRefresh();
	}

	/**
	 * Reload table data if tree nodes are inserted
	 */
	public final void treeNodesInserted(TreeModelEvent e) {
		tableModel.scheduleRefresh();
	}

	/**
	 * Reload table data if tree nodes are removed
	 */
	public final void treeNodesRemoved(TreeModelEvent e) {
		tableModel.scheduleRefresh();
	}

	/**
	 * Reload table data if tree structure changes
	 */
	public final void treeStructureChanged(TreeModelEvent e) {
		tableModel.scheduleRefresh();
	}
}
