/*
 * Opens the bookmarks under the selected nodes through the dialog's notifyRefresh, which also
 * closes the dialog as accepted.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenAction extends AbstractAction {

    private BookmarksDialog dialog;

    OpenAction(BookmarksDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.notifyRefresh();
    }
}
