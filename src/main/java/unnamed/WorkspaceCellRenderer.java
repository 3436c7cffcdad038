/*
 * List cell renderer for workspaces. It keeps the default selection colours from the superclass,
 * then shows the workspace name with an icon, or "(no workspace)" for a null value.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

final class WorkspaceCellRenderer extends DefaultListCellRenderer {
    WorkspaceCellRenderer(WorkspaceSelector selector) {}

    @Override public final Component getListCellRendererComponent(JList list,
            Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass call applies selection and focus colours before the text and icon are
        // replaced.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        ImageIcon icon;
        if (value == null) {
            this.setText("(no workspace)");
            icon = null;
        } else {
            this.setText(((Workspace)value).getName());
            // The comparison is by identity, so only the exact defaultWorkspace object is shown
            // without an icon.
            icon = (value == WorkspaceSelector.defaultWorkspace)? null : IconHolder.workspaceIcon; // No workspace icon for default workspace
        }

        // The icon is set on every call because the same component is reused for each cell and
        // would otherwise keep the previous row's icon.
        this.setIcon(icon);
        
        return this;
    }
}
