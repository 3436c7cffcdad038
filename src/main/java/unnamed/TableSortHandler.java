package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Sorts the bookmark table by the column whose header is clicked: ascending, then descending, then
 * back to the order before sorting.
 */
final class TableSortHandler extends MouseAdapter {

	private final BookmarkTable table;
	private int column = -1;
	private boolean ascending;

	TableSortHandler(BookmarkTable table) {
		this.table = table;
		table.getTableHeader().addMouseListener(this);
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		headerClicked(table.columnAtPoint(e.getPoint()));
	}

	/** Takes the next step of the cycle on that column */
	final void headerClicked(int clicked) {
		if (clicked != column) {
			column = clicked;
			ascending = true;
		} else if (ascending) {
			ascending = false;
		} else {
			column = -1;
		}
		table.sortByColumn(column, ascending);
	}
}
