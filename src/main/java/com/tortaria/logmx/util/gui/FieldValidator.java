/*
 * Turns a text field red while its text is not a valid SimpleDateFormat pattern, and back to its
 * starting colour otherwise. The constructor registers the validator on the field's document, so
 * each insert, removal or attribute change runs the check again.
 */
package com.tortaria.logmx.util.gui;

import java.awt.Color;
import java.text.SimpleDateFormat;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Shows a date format field in red while its text is no valid date pattern.
 */
public final class FieldValidator implements DocumentListener {

	private final JTextField field;
	private final Color normal;

	public FieldValidator(final JTextField field) {
		this.field = field;
		this.normal = field.getForeground();
		field.getDocument().addDocumentListener(this);
	}

	private void check() {
		boolean valid = true;
		try {
			// Only whether the constructor throws matters; an empty pattern is accepted, so an
			// empty field stays in its normal colour.
			new SimpleDateFormat(field.getText());
		} catch (final IllegalArgumentException ex) {
			valid = false;
		}
		field.setForeground(valid ? normal : Color.RED);
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		check();
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		check();
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
		check();
	}
}
