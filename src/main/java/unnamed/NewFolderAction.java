/*
 * Asks for a folder name and inserts a new folder node at the dialog's insertion point, either
 * inside a selected folder or after the selected node. It then refreshes the tree and selects the
 * new folder.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class NewFolderAction extends AbstractAction {

    private BookmarksDialog dialog;

    NewFolderAction(BookmarksDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        InsertionPoint insertion = dialog.getInsertionPoint(true);

        // ask user for folder name
        String result = JOptionPane.showInputDialog(
                dialog, "New folder name:", "New bookmark folder",
                JOptionPane.QUESTION_MESSAGE);
        // Cancelling the prompt returns null and inserts nothing, while an empty name still
        // creates a folder.
        if (result == null) {
            return;
        }

        // insert the new folder
        BookmarkNode folder = new BookmarkNode(result);
        insertion.node.getChildren().add(insertion.index, folder);
        // make it visible
        dialog.bookmarkTable.refreshTree(true);
        SwingUtilities.invokeLater(() -> dialog.selectRow(
                dialog.bookmarkTable.indexOfNode(folder))
        );
    }
}
