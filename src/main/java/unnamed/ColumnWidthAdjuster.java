/*
 * Sizes the first column to fit its widest rendered cell and gives the second column the rest of
 * the table width.
 */
package unnamed;

import java.awt.Component;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

final class ColumnWidthAdjuster implements Runnable {
	private BookmarkTable table = null;

	ColumnWidthAdjuster(final BookmarkTable table) {
		this.table = table;
	}

	public final void run() {
		final TableColumnModel model = table.getColumnModel();
		final int totalWidth = table.getWidth();
		final int rowCount = table.getRowCount();
		// 30 pixels is the floor when there are no rows or every cell is narrower.
		int col0Width = 30;

		for (int i = 0; i < rowCount; i++) {
			final TableCellRenderer r = table.getCellRenderer(i, 0);
			final Component c = table.prepareRenderer(r, i, 0);
			col0Width = Math.max(c.getPreferredSize().width, col0Width);
		}

		// add a bit of padding
		col0Width += 10;

		// Capped at half the table: in a 600-pixel table, a 400-pixel widest cell plus 10 padding
		// becomes 300, leaving 300 for the second column.
		if (col0Width > (totalWidth / 2)) {
			col0Width = totalWidth / 2;
		}
		TableColumn col = model.getColumn(0);
		col.setPreferredWidth(col0Width);
		col.setWidth(col0Width);
		col = model.getColumn(1);
		int col1Width = totalWidth - col0Width;
		col.setPreferredWidth(col1Width);
		col.setWidth(col1Width);
	}
}
