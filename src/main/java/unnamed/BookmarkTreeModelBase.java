package unnamed;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * The root and listeners of a bookmark tree model.
 */
public abstract class BookmarkTreeModelBase {

	private final BookmarkNode root;
	private final EventListenerList listeners = new EventListenerList();

	protected BookmarkTreeModelBase(BookmarkNode root) {
		this.root = root;
	}

	public final Object getRoot() {
		return root;
	}

	public final void valueForPathChanged(TreePath path, Object newValue) {
		// names are changed by the dialog's actions, not in the tree
	}

	public final int getIndexOfChild(Object parent, Object child) {
		return ((BookmarkNode) parent).getChildren().indexOf(child);
	}

	public final void addTreeModelListener(TreeModelListener l) {
		listeners.add(TreeModelListener.class, l);
	}

	public final void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(TreeModelListener.class, l);
	}

	/** Only the tree column takes the clicks, which it hands on to the tree */
	public final boolean isColumnEditable(int column) {
		return column == 0;
	}

	/** Tells the listeners that the whole tree changed */
	public final void reload() {
		final TreeModelEvent event = new TreeModelEvent(this, new TreePath(root));
		for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
			l.treeStructureChanged(event);
		}
	}
}
