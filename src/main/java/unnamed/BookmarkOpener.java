package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens bookmarks, each in a tab of the main window.
 */
public final class BookmarkOpener {

	public final void open(List<Bookmark> bookmarks) {
		final List<String> urls = new ArrayList<>();
		for (Bookmark bookmark : bookmarks) {
			urls.add(bookmark.getUrl());
		}
		MainFrame.getInstance().open(urls);
	}
}
