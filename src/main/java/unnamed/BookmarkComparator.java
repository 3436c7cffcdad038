package unnamed;

import java.util.Comparator;

final class BookmarkComparator implements Comparator {
	/**
	 * Column to sort
	 */
	private int sortColumn = 0;
	/**
	 * Sort direction
	 */
	private int sortDirection = 1;

	/**
	 * Constructor.
	 * 
	 * @param table Parent table
	 * @param col Column to sort
	 * @param sortDirection Sort direction
	 */
	BookmarkComparator(BookmarkTable table, int col, int sortDirection) {
		super();

		this.sortColumn = col;
		this.sortDirection = sortDirection;
	}

	/**
	 * Compares two objects (actually, two BookmarkNode's)
	 */
	public final int compare(Object obj1, Object obj2) {
		// Both arguments must be BookmarkNode, or a ClassCastException is thrown; a null name or
		// URL throws NullPointerException.
		final Bookmark b1 = ((BookmarkNode)(obj1)).getBookmark();
		final Bookmark b2 = ((BookmarkNode)(obj2)).getBookmark();

		// Column 0 sorts by name, any other column by URL; a direction of 1 keeps case-insensitive
		// order and -1 reverses it.
		if (this.sortColumn == 0) {
			final String name1 = b1.getName();
			final String name2 = b2.getName();
			return sortDirection * name1.compareToIgnoreCase(name2);
		} else {
			final String name1 = b1.getUrl();
			final String name2 = b2.getUrl();
			return sortDirection * name1.compareToIgnoreCase(name2);
		}
	}
}
