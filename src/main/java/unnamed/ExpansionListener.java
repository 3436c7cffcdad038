/*
 * Records each expand or collapse on the affected node, so refreshTree can re-expand the nodes
 * marked as expanded after the model reloads.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

final class ExpansionListener implements TreeExpansionListener {

    ExpansionListener(BookmarkTable table) {
    }

    @Override
    public final void treeExpanded(TreeExpansionEvent event) {
        BookmarkNode node = (BookmarkNode) event.getPath().getLastPathComponent();
        node.setExpanded(true);
    }

    @Override
    public final void treeCollapsed(TreeExpansionEvent event) {
        BookmarkNode node = (BookmarkNode) event.getPath().getLastPathComponent();
        node.setExpanded(false);
    }
}
