package unnamed;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.JTree;

/**
 * A table that shows a tree in its first column (the column whose class is BookmarkModel) and the
 * other columns of the model beside it.
 */
public class BookmarkPane extends JTable {

	private static final long serialVersionUID = 1L;

	/** The tree drawn in the first column */
	final TreeTableRenderer tree;

	public BookmarkPane(BookmarkModel model) {
		super();
		tree = new TreeTableRenderer(this, model);
		setModel(new TreeTableModel(model, tree));
		tree.setRootVisible(true);
		tree.setShowsRootHandles(true);
		setDefaultRenderer(BookmarkModel.class, tree);
		setDefaultEditor(BookmarkModel.class, new BookmarkCellEditor(this));
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		setRowHeight(tree.getRowHeight() > 0 ? tree.getRowHeight() : 18);
	}

	public final JTree getTree() {
		return tree;
	}
}
