/*
 * Queued by the table model's scheduleRefresh to fire a full data-change event later.
 */
package unnamed;

final class RefreshTask implements Runnable {
	private TreeTableModel tableModel = null;

	RefreshTask(TreeTableModel tableModel) {
		super();

		this.tableModel = tableModel;
	}

	public final void run() {
		tableModel.fireTableDataChanged();
	}
}
