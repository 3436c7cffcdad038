package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import com.tortaria.logmx.util.gui.GuiUtils;

/**
 * Drag source, transferable and drop target for the bookmark table. A drop inserts a clone of the
 * dragged node, and a move then removes the original.
 */
public final class BookmarkDragHandler
	implements Transferable, DragGestureListener, DropTargetListener {
	/**
	 * Drag view's parent table
	 */
	private final BookmarkTable table;
	/**
	 * Drag context, tracks dragged items
	 */
	DragSourceContext dragContext = null;
	/**
	 * Drop indicator rectangle, <code>null</code> if no indicator should be painted
	 */
	private Rectangle dropIndicator = null;
	/**
	 * Y coordinate of last drag over event
	 */
	private int lastDropY = -1;
	/**
	 * Source path
	 */
	private TreePath dragPath = null;
	/**
	 * Source node
	 */
	private BookmarkNode dragNode = null;
	/**
	 * Drop target parent node
	 */
	private BookmarkNode dropParent = null;
	/**
	 * Drop index in parent. -1 if undefined.
	 */
	private int dropIndex = -1;
	/**
	 * Bookmark move cursor
	 */
	private static Cursor bookmarkMoveCursor = null;
	/**
	 * Folder move cursor
	 */
	private static Cursor folderMoveCursor = null;
	/**
	 * Bookmark copy cursor
	 */
	private static Cursor bookmarkCopyCursor = null;
	/**
	 * Folder copy cursor
	 */
	private static Cursor folderCopyCursor = null;
	/**
	 * Indicator color
	 */
	private static final Color indicatorColor = Color.DARK_GRAY;

	/**
	 * Constructor.
	 * 
	 * @param table Parent table
	 */
	public BookmarkDragHandler(BookmarkTable table) {
		super();

		this.table = table;

		// create a drag source for this table, and a gesture recognizer
		// that will initiate a drag
		DragSource ds = DragSource.getDefaultDragSource();
		// Both copy and move are offered; the user's action picks one, and dropActionChanged
		// updates the cursor when it changes.
		ds.createDefaultDragGestureRecognizer(this.table, DnDConstants.ACTION_COPY_OR_MOVE, this);
		// prepare the drop target
		new DropTarget(this.table, this);
	}

	/**
	 * Create a move/copy cursor
	 * 
	 * @param folder <code>true</code> if we need a folder image, <code>false</code> otherwise
	 * @param copy <code>true</code> if this is a copy cursor
	 * 
	 * @return Newly created cursor
	 */
	private static Cursor cursorFor(boolean folder, boolean copy) {
		// Each of the four cursors is built once and kept in a static field, so all tables share
		// it; all use hotspot (8, 8).
		Cursor c;
		Image image;
		
		if (folder) {
			if (copy) {
				if (folderCopyCursor == null) {
					image = GuiUtils.getCursorImage(BookmarkCellRenderer.folderIcon, true);
					folderCopyCursor = GuiUtils.toolkit.createCustomCursor(image, new Point(8, 8), "bookmark_folder_drag_cursor_copy");
				}
				c = folderCopyCursor;
			} else {
				if (folderMoveCursor == null) {
					image = GuiUtils.getCursorImage(BookmarkCellRenderer.folderIcon);
					folderMoveCursor = GuiUtils.toolkit.createCustomCursor(image, new Point(8, 8), "bookmark_folder_drag_cursor");
				}
				c = folderMoveCursor;
			}
		} else if (copy) {
			if (bookmarkCopyCursor == null) {
				image = GuiUtils.getCursorImage(BookmarkCellRenderer.leafIcon, true);
				bookmarkCopyCursor = GuiUtils.toolkit.createCustomCursor(image, new Point(8, 8), "bookmark_drag_cursor_copy");
			}
			c = bookmarkCopyCursor;
		} else {
			if (bookmarkMoveCursor == null) {
				image = GuiUtils.getCursorImage(BookmarkCellRenderer.leafIcon);
				bookmarkMoveCursor = GuiUtils.toolkit.createCustomCursor(image, new Point(8, 8), "bookmark_drag_cursor");
			}
			c = bookmarkMoveCursor;
		}

		return c;
	}

	/**
	 * Capture DnD start event
	 */
	public final void dragGestureRecognized(DragGestureEvent e) {
		// no drag if table is sorted or not movable
		if (table.isSorted() || !table.isMovable()) {
			return;
		}

		// mouse position must be inside the first column to allow DnD
		InputEvent evt = e.getTriggerEvent();
		// Only a left-button press inside column 0's width starts a drag; a trigger that is not a
		// mouse event skips both checks.
		if (evt != null && evt instanceof MouseEvent) {
			MouseEvent mevt = (MouseEvent)(evt);
			if (mevt.getButton() != MouseEvent.BUTTON1) {
				return;
			}
			if (mevt.getX() > table.getColumnModel().getColumn(0).getWidth()) {
				return;
			}
		}

		// determine selected row
		Point clickPoint = e.getDragOrigin();
		final int row = table.rowAtPoint(clickPoint);

		// don't allow dragging the root entry
		if (row == 0) {
			return;
		}

		// get the source path
		final JTree tree = table.getTree();
		// dragPath and dragNode stay set until drop clears them; dragOver, dropActionChanged and
		// getTransferData read them.
		dragPath = tree.getPathForRow(row);
		// and get the node for the corresponding row
		dragNode = (BookmarkNode)dragPath.getLastPathComponent();

		// Find Copy versus Move
		boolean copy = (e.getDragAction() == DnDConstants.ACTION_COPY);

		// Assign an appropriate cursor
		Cursor cursor = cursorFor(dragNode.isFolder(), copy);

		// fine, start the DnD operation, with a context tracker to track dragged items
		e.startDrag(cursor, this, new DragSourceContextTracker(this));
	}

	/**
	 * Get transferable data
	 */
	public final Object getTransferData(DataFlavor flavor) {
		// Every flavor gets the node's transfer text, because isDataFlavorSupported accepts any
		// flavor; stringFlavor is the only one advertised.
		return dragNode.getTransferText();
	}

	/**
	 * Get possible data flavors for transferrable
	 */
	public final DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] dataFlavors = new DataFlavor[1];

		dataFlavors[0] = DataFlavor.stringFlavor;

		return dataFlavors;
	}

	/**
	 * Check if a given data flavor is supported (always <code>true</code>)
	 */
	public final boolean isDataFlavorSupported(DataFlavor flavor) {
		return true;
	}

	/**
	 * New object dragged over drop target
	 */
	public final void dragEnter(DropTargetDragEvent e) {
		// Any drag is accepted on entry; dragOver decides for each position whether to reject it.
		e.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}

	/**
	 * Drag has exited drop target
	 */
	public final void dragExit(DropTargetEvent e) {
		// unset the drop indicator
		dropIndicator = null;
		// repaint
		table.repaint();
	}

	/**
	 * Object dragged over drop target
	 */
	public final void dragOver(DropTargetDragEvent e) {
		final JTree tree = table.getTree();
		// get current coordinates
		final Point dropPoint = e.getLocation();
		// ignore events on the same vertical position
		if (dropPoint.y == lastDropY) {
			// Row and insertion point depend only on y, so horizontal movement causes no
			// recomputation or repaint.
			return;
		}
		lastDropY = dropPoint.y;

		// Retrieve target tree path
		final int row = table.rowAtPoint(dropPoint);
		TreePath targetPath = tree.getPathForRow(row);
		// don't accept self drop, nor a drag that no gesture on this table started
		if (dragPath == null || dragPath.isDescendant(targetPath)) {
			// A path counts as its own descendant, so dropping onto the dragged node or anywhere
			// in its subtree is rejected. Without a dragged node (a drag from another application
			// or table) every position is rejected.
			if (dragContext != null) {
				dragContext.setCursor(DragSource.DefaultCopyNoDrop);
			}
			e.rejectDrag();
			dropIndicator = null;
			// repaint
			table.repaint();
			return;
		} else {
			// fix cursor (if it was no-drop before)
			if (dragContext != null &&
				dragContext.getCursor() == DragSource.DefaultCopyNoDrop) {
				// check copy versus move action
				boolean copy = (e.getDropAction() == DnDConstants.ACTION_COPY);
				// The drag cursor is restored only if an earlier rejection left the no-drop cursor
				// showing.
				dragContext.setCursor(cursorFor(dragNode.isFolder(), copy));
			}
		}
		e.acceptDrag(e.getDropAction());

		// Retrieve target node
		BookmarkNode node = (BookmarkNode)targetPath.getLastPathComponent();

		// Get row center on which the drop was performed
		Rectangle r = table.getCellRect(row, 0, true);
		// Example: a row at y 40 with height 20 has centre 50, so a drop at y 51 or lower counts
		// as below centre.
		int rowCenter = r.y + (r.height / 2);
		boolean isBelowCenter = (dropPoint.y > rowCenter);

		// Get opposite sibling row to determine if this is an insertion point or drop target
		final int rowCount = table.getModel().getRowCount();
		int siblingRow;
		if (isBelowCenter) {
			siblingRow = row + 1;
		} else {
			siblingRow = row - 1;
		}
		// If we are out of bounds
		if (siblingRow < 0) {
			// Above the first row the sibling becomes row 1 and the nearest edge flips to the
			// bottom.
			siblingRow = 1;
			isBelowCenter = true;
		} else if (siblingRow >= rowCount) {
			// Below the last row the sibling becomes rowCount - 2 and the nearest edge flips to
			// the top.
			siblingRow = rowCount - 2;
			isBelowCenter = false;
		}
		// Find y of the row edge nearest to the drop point
		final int siblingY = isBelowCenter ? (r.y + r.height) : r.y;

		// Get sibling node
		BookmarkNode siblingNode = (BookmarkNode)table.getModel().getValueAt(siblingRow, -1);

		// Check if we have a drop target above a leaf, or insertion point between two leaves
		boolean dropAt = false;
		// We can have drop at if selection is a folder
		if (node.isFolder() || siblingNode.isFolder()) {
			// If both are different types, we can only drop over target if it is a folder
			dropAt = (siblingNode.isFolder() != node.isFolder()) && node.isFolder();
			// Otherwise, if both nodes are directories, only allow drop at if the drop point is
			// well within the drop window. This enables correct moving and copying of directories.
			if (!dropAt) {
				// Within 4 pixels of the nearest row edge, a folder gets an insertion beside it; 5
				// or more pixels inside, the drop goes into it.
				dropAt = node.isFolder() && (Math.abs(siblingY - dropPoint.y) >= 5);
			}
		}

		// drop at
		if (dropAt) {
			// set drop indicator
			dropIndicator = r;
			// update parent node
			dropParent = node;
			// A drop into a folder appends after its last child: a folder with 3 children gets
			// index 3.
			dropIndex = node.getChildren().size();
		} else {
			BookmarkNode parentNode;
			int index;
			// drop between nodes, check parent path first
			TreePath parentPath = tree.getPathForRow(row).getParentPath();
			if (parentPath == null) {
				// if there is no parent, use row0 node
				parentNode = (BookmarkNode)tree.getPathForRow(0).getLastPathComponent();
				// The root row has no parent path, so the row 0 node becomes the parent; a drop
				// below centre then inserts at index 0.
				index = -1;
			} else {
				// otherwise user last path component
				parentNode = (BookmarkNode)parentPath.getLastPathComponent();
				// get node index in parent
				index = parentNode.getChildren().indexOf(node);
			}

			// indicator for insertion point
			dropIndicator = new Rectangle(0, siblingY, r.width, 1);
			// update parent node
			dropParent = parentNode;
			// update index
			dropIndex = index + (isBelowCenter ? 1 : 0);
		}

		// repaint
		table.repaint();
	}

	/**
	 * Drop has been performed.
	 */
	public final void drop(DropTargetDropEvent e) {
		// The move flag is read from the user's action before acceptDrop, so a copy keeps the
		// source even though the drop is accepted as a move.
		boolean move = (e.getDropAction() == DnDConstants.ACTION_MOVE);

		// a drag that no gesture on this table started has nothing to drop
		if (dragNode == null) {
			e.rejectDrop();
			return;
		}

		// accept drop
		e.acceptDrop(DnDConstants.ACTION_MOVE);

		// copy dragged node
		BookmarkNode node = (BookmarkNode)dragNode.clone();
		// add copied node at drop location
		dropParent.getChildren().add(dropIndex, node);

		// The clone is inserted before the original is removed, matching dropIndex, which was
		// computed while the original was still in its list.
		if (move) {
			// remove dragged node from source parent
			BookmarkNode parent = (BookmarkNode)dragPath.getParentPath().getLastPathComponent();
			parent.getChildren().remove(dragNode);
		}

		// signal drop is complete
		e.dropComplete(true);

		// update tree structure
		table.refreshTree(false);

		// clear the indicator
		dropIndicator = null;
		// clean up for GC
		dropParent = null;
		// The next drag must pass through dragGestureRecognized, which sets these fields again.
		dragNode = null;
		dragPath = null;
		dropIndex = -1;

		// repaint, just in case
		table.repaint();
	}

	/**
	 * User has modified the DnD action (copy vs move)
	 */
	public final void dropActionChanged(DropTargetDragEvent e) {
		// There is no context to set the cursor on until the tracker has seen the drag enter.
		if (dragContext != null) {
			// check copy versus move action
			boolean copy = (e.getDropAction() == DnDConstants.ACTION_COPY);
			dragContext.setCursor(cursorFor(dragNode.isFolder(), copy));
		}
	}

	/**
	 * Paint a drop insertion indicator over the specified graphics context
	 * 
	 * @param g2 Graphics context
	 */
	public final void paintDropIndicator(Graphics2D g2) {
		if (dropIndicator != null) {
			// A 1-pixel-high indicator is an insertion line drawn with a 1-pixel stroke; a full
			// row rectangle marks a drop into it, drawn 2 pixels wide.
			g2.setStroke(new BasicStroke(dropIndicator.height <= 1 ? 1 : 2));
			g2.setColor(indicatorColor);
			g2.drawRect(dropIndicator.x, dropIndicator.y, dropIndicator.width, dropIndicator.height);
		}
	}
}
