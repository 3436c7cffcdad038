/*
 * Draws list or combo box cells with the default renderer, then replaces the text with getValue()
 * when the cell holds a ColumnKey. Any other value, null included, keeps the default text.
 */
package com.tortaria.logmx.util.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import unnamed.ColumnKey;

/**
 * Shows a field key by its name.
 */
public class ItemRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	public ItemRenderer(JList<ColumnKey> list) {
	}

	public ItemRenderer(JComboBox<ColumnKey> combo) {
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof ColumnKey) {
			setText(((ColumnKey) value).getValue());
		}
		return this;
	}
}
