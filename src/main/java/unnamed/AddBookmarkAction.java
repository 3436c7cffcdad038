/*
 * Lets the user pick one or more bookmarks in a chooser and inserts them as new nodes at the
 * dialog's insertion point, either inside a selected folder or after the selected node. It then
 * refreshes the tree and selects the last node inserted.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

final class AddBookmarkAction extends AbstractAction {

    private BookmarksDialog dialog;

    AddBookmarkAction(BookmarksDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // show dialog to select a bookmark
        BookmarkChooser chooser = new BookmarkChooser(dialog, null);
        java.util.List<Bookmark> bookmarks = chooser.showDialog();
        if (bookmarks == null || bookmarks.size() == 0) {
            return;
        }

        // prepare insertion point
        InsertionPoint insertion = dialog.getInsertionPoint(true);

        // insert nodes
        BookmarkNode last = null;
        int index = insertion.index;
        // Incrementing the index keeps the chosen order: three bookmarks inserted at index 2 land
        // at 2, 3 and 4.
        for (Bookmark bookmark : bookmarks) {
            last = new BookmarkNode(bookmark);
            insertion.node.getChildren().add(index++, last);
        }

        // make the last node 'visible' (select it and scroll to it)
        final BookmarkNode toShow = last;
        dialog.bookmarkTable.refreshTree(true);
        // This is queued after the column-width adjustment that refreshTree(true) posts, so the
        // row is looked up and scrolled to once layout has settled.
        SwingUtilities.invokeLater(() -> dialog.selectRow(
                dialog.bookmarkTable.indexOfNode(toShow))
        );
    }
}
