package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class BookmarkDragMotionListener
extends MouseMotionAdapter {
	private BookmarkTable table = null;

	/**
	 * Constructor.
	 * 
	 * @param table Parent bookmark table
	 */
	BookmarkDragMotionListener(BookmarkTable table) {
		super();

		this.table = table;
	}

	/**
	 * Mouse has been dragged over the table
	 */
	public final void mouseDragged(final MouseEvent evt) {
		// Every drag step notifies the listener, with no adjusting filter; nothing happens when no
		// listener is set.
		if (table.listener != null) {
			table.listener.notifyChanged();
		}
	}
}
