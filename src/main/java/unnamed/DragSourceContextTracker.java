/*
 * Hands the drag source context to the drag handler when a drag enters a target, so the handler
 * can change the drag cursor later.
 */
package unnamed;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;

final class DragSourceContextTracker extends DragSourceAdapter {
	private BookmarkDragHandler dragHandler = null;

	DragSourceContextTracker(BookmarkDragHandler dragHandler) {
		super();

		this.dragHandler = dragHandler;
	}

	/**
	 * Capture dragged item(s)
	 */
	public final void dragEnter(DragSourceDragEvent e) {
		dragHandler.dragContext = e.getDragSourceContext();
	}
}
