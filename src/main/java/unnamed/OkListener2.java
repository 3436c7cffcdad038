package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog as accepted, so showDialog then saves the tree to Config.
 */
final class OkListener2 implements ActionListener {

    private BookmarksDialog dialog;

    OkListener2(BookmarksDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // clicking OK means we want to change the bookmark list
        dialog.accepted = true;
        dialog.setVisible(false);
    }
}
