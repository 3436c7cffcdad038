/*
 * Builds the bookmark context menu from actions the dialog supplies, so each item runs the
 * dialog's own action; a separator splits item actions from creation actions.
 */
package unnamed;

import com.tortaria.logmx.util.gui.BasePopupMenu;

public final class BookmarkPopupMenu extends BasePopupMenu {
	public BookmarkPopupMenu(BookmarksDialog bd) {
		add(new ActionMenuItem("Open", bd.getOpenAction()));
		add(new ActionMenuItem("Edit...", bd.getEditAction()));
		add(new ActionMenuItem("Duplicate", bd.getDuplicateAction()));
		add(new ActionMenuItem("Delete", bd.getDeleteAction()));
		addSeparator();
		add(new ActionMenuItem("New bookmark...", bd.getAddAction()));
		add(new ActionMenuItem("New folder...", bd.getNewFolderAction()));
	}
}
