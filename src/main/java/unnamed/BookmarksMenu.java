package unnamed;

import java.util.List;

import javax.swing.JMenu;

import com.tortaria.logmx.Config;

/**
 * The Bookmarks menu: the dialog, the adding of the current tab's URL, then one item per bookmark
 * (a sub-menu per folder).
 */
public final class BookmarksMenu extends JMenu {

	private static final long serialVersionUID = 1L;

	public BookmarksMenu() {
		super("Bookmarks");
		update();
	}

	/** Builds the menu again from Config.bookmarks */
	public final void update() {
		removeAll();
		MainFrame.item(this, "Manage bookmarks...", () -> BookmarksDialog.getInstance().showDialog());
		MainFrame.item(this, "Add bookmark", BookmarksMenu::addCurrent);
		addSeparator();
		addNodes(this, Config.bookmarks);
	}

	private static void addNodes(JMenu menu, List<BookmarkNode> nodes) {
		for (BookmarkNode node : nodes) {
			if (node.isFolder()) {
				final JMenu sub = new JMenu(node.getName());
				addNodes(sub, node.getChildren());
				menu.add(sub);
			} else {
				MainFrame.item(menu, node.getName(), () -> MainFrame.getInstance().getBookmarkOpener().open(List.of(node.getBookmark())))
						.setIcon(IconHolder.bookmarkIcon);
			}
		}
	}

	/** Adds the URL of the current tab to the bookmarks */
	private static void addCurrent() {
		final LogView view = MainFrame.getInstance().getCurrentView();
		if (view != null) {
			Config.bookmarks.add(new BookmarkNode(new Bookmark(view.getFileName(), view.getUrl())));
			Config.save();
			MainFrame.getInstance().getBookmarksMenu().update();
		}
	}
}
