/*
 * Shows a non-modal progress bar over the main window that advances one step per call. Every
 * change runs later on the Swing event thread, so callers on any thread queue open, steps and
 * close in order.
 */
package com.tortaria.logmx.mgr;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import unnamed.MainFrame;

/**
 * Shows the progress of work done in steps.
 */
public class ProgressDialog {

	private final JProgressBar bar;
	private JDialog dialog;

	public ProgressDialog(final int steps) {
		bar = new JProgressBar(0, steps);
	}

	/** Shows the dialog over the main window */
	public void open() {
		SwingUtilities.invokeLater(() -> {
			dialog = new JDialog(MainFrame.getInstance(), "Progress", false);
			dialog.add(bar, BorderLayout.CENTER);
			dialog.setSize(300, 70);
			dialog.setLocationRelativeTo(MainFrame.getInstance());
			dialog.setVisible(true);
		});
	}

	public void step() {
		SwingUtilities.invokeLater(() -> bar.setValue(bar.getValue() + 1));
	}

	public void close() {
		SwingUtilities.invokeLater(() -> {
			// Null when close is called without a prior open.
			if (dialog != null)
				dialog.dispose();
		});
	}
}
