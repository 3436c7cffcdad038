package unnamed;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class DeleteAction extends AbstractAction {

    private BookmarksDialog dialog;

    DeleteAction(BookmarksDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // ask user if they really mean it
        int reply = com.tortaria.logmx.util.Dialogs.confirm("Remove selected bookmark(s)?",
                dialog);
        // Any reply other than Yes leaves the tree unchanged.
        if (reply != JOptionPane.YES_OPTION) {
            return;
        }

        // retrieve bookmark nodes that are selected
        List<BookmarkNode> list = dialog.bookmarkTable.getSelectedBookmarks();

        // remove all those nodes from their parents
        for (BookmarkNode node : list) {
            // The parent is found through the node's table row. Nodes without a parent path, such
            // as the root, are skipped.
            BookmarkNode parent = dialog.bookmarkTable.getParentOf(node);
            if (parent == null) {
                continue;
            }
            parent.getChildren().remove(node);
        }

        dialog.bookmarkTable.refreshTree(true);
    }
}
