package unnamed;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks the name and URL of a new bookmark, or of the one edited.
 */
final class BookmarkChooser {

	private final BookmarksDialog dialog;
	private final Bookmark bookmark;

	BookmarkChooser(BookmarksDialog dialog, Bookmark bookmark) {
		this.dialog = dialog;
		this.bookmark = bookmark;
	}

	/** @return the bookmark entered, or null when cancelled or when no URL was given */
	final List<Bookmark> showDialog() {
		final JTextField name = new JTextField(bookmark == null ? "" : bookmark.getName(), 30);
		final JTextField url = new JTextField(bookmark == null ? "" : bookmark.getUrl(), 30);
		final JPanel panel = new JPanel(new GridLayout(4, 1));
		panel.add(new JLabel("Name:"));
		panel.add(name);
		panel.add(new JLabel("Path or URL:"));
		panel.add(url);
		final int answer = JOptionPane.showConfirmDialog(dialog, panel, bookmark == null ? "New bookmark" : "Edit bookmark",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		final String u = url.getText().trim();
		if (answer != JOptionPane.OK_OPTION || u.isEmpty()) {
			return null;
		}
		final String n = name.getText().trim();
		return List.of(new Bookmark(n.isEmpty() ? u : n, u));
	}
}
