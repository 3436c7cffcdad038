/*
 * Copies the single selected node and renames the copy and its descendants with a "Copy of "
 * prefix. It then inserts the copy right after the original, in the same parent, and selects it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

final class DuplicateAction extends AbstractAction {

    private BookmarksDialog dialog;

    DuplicateAction(BookmarksDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        java.util.List<BookmarkNode> selection = dialog.bookmarkTable.getSelectedBookmarks();
        int row = dialog.bookmarkTable.getSelectedRow();

        // abort unless exactly one node other than the root is selected
        if (selection.size() != 1 || row <= 0) {
            return;
        }

        // clone & rename the selected node
        BookmarkNode original = selection.get(0);
        BookmarkNode node = original.copy();
        dialog.duplicateNode(node);

        // determine where to insert
        InsertionPoint insertion = dialog.getInsertionPoint(false);
        int index = insertion.index;
        insertion.node.getChildren().add(index, node);
        dialog.bookmarkTable.refreshTree(true);
        SwingUtilities.invokeLater(() -> dialog.selectRow(
                dialog.bookmarkTable.indexOfNode(node))
        );
    }
}
