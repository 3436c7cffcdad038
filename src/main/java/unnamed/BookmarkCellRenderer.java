package unnamed;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import com.tortaria.logmx.util.gui.GuiUtils;

// the bookmark cell renderer that renders bookmark trees
public final class BookmarkCellRenderer extends JLabel implements TreeCellRenderer {

    // the folder and leaf icons used for bookmark nodes
    public static ImageIcon folderIcon = GuiUtils.folderIcon;
    public static ImageIcon leafIcon = IconHolder.bookmarkIcon;

    public BookmarkCellRenderer() {
        // Not opaque, so the tree's own background shows behind the label.
        setOpaque(false);
    }

    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object object,
            boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // fetch the bookmark node and set icon and text
        BookmarkNode node = (BookmarkNode) object;
        // The icon depends on isFolder, not on the tree's leaf flag, so an empty folder still gets
        // the folder icon.
        setIcon(node.isFolder() ? folderIcon : leafIcon);
        setText(node.toString());
        return this;
    }
}
