/*
 * Loads the edit, duplicate, delete, export and import icons once, on the class's first use, as
 * shared constants; the private constructor prevents instances.
 */
package unnamed;

import javax.swing.ImageIcon;

/**
 * Icons of the bookmarks dialog.
 */
public final class ImageResources {

	public static final ImageIcon editIcon = new ImageIcon(Resources.getResource("gfx_edit.png"));
	public static final ImageIcon duplicateIcon = new ImageIcon(Resources.getResource("gfx_duplicate.png"));
	public static final ImageIcon deleteIcon = new ImageIcon(Resources.getResource("gfx_delete.png"));
	public static final ImageIcon exportIcon = new ImageIcon(Resources.getResource("gfx_export.png"));
	public static final ImageIcon importIcon = new ImageIcon(Resources.getResource("gfx_import.png"));

	private ImageResources() {
	}
}
