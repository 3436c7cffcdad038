package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes the dialog without saving. The dialog also binds this action to its root pane.
 */
final class CancelAction2 extends AbstractAction {

    private BookmarksDialog dialog;

    CancelAction2(BookmarksDialog dialog, String text) {
        super(text);
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // clicking cancel means we don't want to change the bookmark list
        dialog.accepted = false;
        dialog.setVisible(false);
    }
}
