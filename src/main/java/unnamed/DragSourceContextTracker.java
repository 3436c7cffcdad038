package unnamed;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;

final class DragSourceContextTracker extends DragSourceAdapter {
	private BookmarkDragHandler dragView = null;

	DragSourceContextTracker(BookmarkDragHandler dragView) {
		super();

		this.dragView = dragView;
	}

	/**
	 * Capture dragged item(s)
	 */
	public final void dragEnter(DragSourceDragEvent e) {
		// Gives the handler the context it needs to switch cursors in dragOver and
		// dropActionChanged.
		dragView.dragContext = e.getDragSourceContext();
	}
}
