package unnamed;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The popup trigger is checked on both press and release, because platforms differ in which of the
 * two events reports it.
 */
final class BookmarkMouseAdapter extends MouseAdapter {

    private BookmarkTable table;

    BookmarkMouseAdapter(BookmarkTable table) {
        this.table = table;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        // on double-click: open the selected bookmarks
        if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
            java.util.List<BookmarkNode> list = table.getSelectedBookmarks();
            // do nothing if a single folder is selected
            if (list.size() == 1 && list.get(0).isFolder()) {
                return;
            }
            // The listener may not be set, so there is nothing to notify then.
            if (table.listener != null) {
                table.listener.notifyRefresh();
            }
        }
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        // if popup trigger is set, show a menu (depending on clicked row)
        if (e.isPopupTrigger()) {
            // retrieve clicked position
            Point location = new Point(e.getX(), e.getY());
            int row = table.rowAtPoint(location);
            // other stays true when nothing is selected, so the clicked row gets selected.
            boolean other = true;
            // if clicked on a row outside the selection, select this row
            if (row != -1) {
                int[] selection = table.getSelectedRows();
                if (selection.length != 0) {
                    // The selection is one contiguous interval, so comparing with its first and
                    // last row tells whether the click landed inside it. A click inside keeps a
                    // multi-row selection for the menu.
                    other = row < selection[0] || row > selection[selection.length - 1];
                }
                if (other) {
                    table.setRowSelectionInterval(row, row);
                }
            }
            // show the popup menu
            if (table.popupMenu != null) {
                // The menu is shown even over empty space, where row is -1 and the selection is
                // left unchanged.
                table.popupMenu.show(table, e.getX(), e.getY());
            }
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        // if popup trigger is set, show a menu (depending on clicked row)
        if (e.isPopupTrigger()) {
            // retrieve clicked position
            Point location = new Point(e.getX(), e.getY());
            int row = table.rowAtPoint(location);
            boolean other = true;
            // if clicked on a row outside the selection, select this row
            if (row != -1) {
                int[] selection = table.getSelectedRows();
                if (selection.length != 0) {
                    // Same check as in mousePressed: the selection is one contiguous interval, so
                    // only its first and last row are compared.
                    other = row < selection[0] || row > selection[selection.length - 1];
                }
                if (other) {
                    table.setRowSelectionInterval(row, row);
                }
            }
            // show the popup menu
            if (table.popupMenu != null) {
                table.popupMenu.show(table, e.getX(), e.getY());
            }
        }
    }
}
