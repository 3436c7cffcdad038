/*
 * Loads the bookmark and workspace icons once, on the class's first use, and shares them as static
 * fields.
 */
package unnamed;

import javax.swing.ImageIcon;

/**
 * Icons of bookmarks and workspaces.
 */
public final class IconHolder {

	public static ImageIcon bookmarkIcon = new ImageIcon(Resources.getResource("gfx_bookmark.png"));
	public static ImageIcon workspaceIcon = new ImageIcon(Resources.getResource("gfx_workspace.png"));

	private IconHolder() {
	}
}
