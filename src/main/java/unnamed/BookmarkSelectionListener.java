/*
 * Forwards table selection changes to the table's change listener.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class BookmarkSelectionListener implements ListSelectionListener {
	/**
	 * Parent component
	 */
	private BookmarkTable table = null;

	BookmarkSelectionListener(BookmarkTable table) {
		super();

		this.table = table;
	}

	/**
	 * Selection has changed
	 */
	public final void valueChanged(ListSelectionEvent evt) {
		// Adjusting events are skipped, so a drag across rows notifies once when the selection
		// settles; a null listener turns notification off.
		if (table.listener != null && !evt.getValueIsAdjusting()) {
			table.listener.notifyChanged();
		}
	}
}
