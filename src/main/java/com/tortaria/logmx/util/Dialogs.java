/*
 * Static wrappers around JOptionPane that show blocking message, confirmation and option dialogs,
 * each kind with its own fixed title, placed relative to the given parent component.
 */
package com.tortaria.logmx.util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Message and question dialogs.
 */
public final class Dialogs {

	private Dialogs() {
	}

	public static void showError(final String msg, final Component parent) {
		JOptionPane.showMessageDialog(parent, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	public static void showWarning(final String msg, final Component parent) {
		JOptionPane.showMessageDialog(parent, msg, "Warning", JOptionPane.WARNING_MESSAGE);
	}

	public static void showInfo(final String msg, final Component parent) {
		JOptionPane.showMessageDialog(parent, msg, "Information", JOptionPane.INFORMATION_MESSAGE);
	}

	/** @return JOptionPane.YES_OPTION or NO_OPTION (or CLOSED_OPTION) */
	public static int confirm(final String msg, final Component parent) {
		// Only Yes and No buttons; closing the window returns CLOSED_OPTION instead of either.
		return JOptionPane.showConfirmDialog(parent, msg, "Question", JOptionPane.YES_NO_OPTION);
	}

	/** @return the index of the chosen option, or JOptionPane.CLOSED_OPTION */
	public static int showOptions(final String msg, final Component parent, final String[] options,
			final String initial) {
		// Uses the question icon and the given labels as buttons, with initial selected first; the
		// result indexes into options.
		return JOptionPane.showOptionDialog(parent, msg, "Question", JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, initial);
	}
}
