package com.tortaria.logmx.mgr;

import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import unnamed.ColumnKey;
import unnamed.LogView;

/**
 * The table model of a tab: one row per shown entry, one column per field of the tab.
 */
public class LogModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private LogView view;
	private List<ColumnKey> columns = Collections.emptyList();

	/** Shows the entries of the view */
	public void bind(final LogView view) {
		this.view = view;
		this.columns = view.getFieldKeys();
		SwingUtilities.invokeLater(this::fireTableStructureChanged);
	}

	@Override
	public int getRowCount() {
		return view == null ? 0 : view.getFilteredEntries().size();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(final int column) {
		return columns.get(column).getValue();
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		return columns.get(column).formatValue(view.getFilteredEntries().get(row), null);
	}
}
