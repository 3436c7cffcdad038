/*
 * Edits the single selected non-root node. A folder is renamed through an input dialog. A bookmark
 * is reopened in the bookmark chooser and replaced in its parent by whatever bookmarks the chooser
 * returns. The tree is then refreshed without resizing columns, and the same row is reselected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

final class EditAction extends AbstractAction {

    private BookmarksDialog dialog;

    EditAction(BookmarksDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        java.util.List<BookmarkNode> selection = dialog.bookmarkTable.getSelectedBookmarks();
        int row = dialog.bookmarkTable.getSelectedRow();

        // if more than one selected or selected root, abort
        if (selection.size() != 1 || row <= 0) {
            return;
        }

        // initialize variables
        BookmarkNode node = selection.get(0);
        // The parent comes from the selected row's tree path, so position is the node's index
        // among its siblings.
        TreePath path = dialog.bookmarkTable.getTree().getPathForRow(row);
        TreePath parentPath = path.getParentPath();
        BookmarkNode parent = (BookmarkNode) parentPath.getLastPathComponent();
        List<BookmarkNode> children = parent.getChildren();
        int position = children.indexOf(node);

        if (node.isFolder()) {
            // if folder, ask user for new name
            String oldName = node.getName();
            String result = (String) JOptionPane.showInputDialog(
                    dialog, "Folder name:", "Bookmarks folder name",
                    JOptionPane.QUESTION_MESSAGE, null, null, oldName);
            // A null result means the prompt was cancelled, and the name stays unchanged.
            if (result == null) {
                return;
            }
            node.setName(result);
        } else {
            // if bookmark, show bookmark edit dialog
            BookmarkChooser chooser = new BookmarkChooser(dialog, node.getBookmark());
            java.util.List<Bookmark> list = chooser.showDialog();
            if (list == null) {
                return;
            }

            // replace the edited bookmark with the returned ones
            children.remove(position);
            for (int i = 0; i < list.size(); i++) {
                Bookmark bookmark = list.get(i);
                BookmarkNode newNode = new BookmarkNode(bookmark);
                children.add(position + i, newNode);
            }
        }

        dialog.bookmarkTable.refreshTree(false);
        SwingUtilities.invokeLater(() -> dialog.selectRow(row));
    }
}
