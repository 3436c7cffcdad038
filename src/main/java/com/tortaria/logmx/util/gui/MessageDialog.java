package com.tortaria.logmx.util.gui;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A message, or a yes/no question, with a "Don't ask again" box when asked for.
 */
public class MessageDialog {

	private final Window owner;
	private final String title;
	private final boolean messageOnly;
	private final int type;
	private final JPanel panel = new JPanel(new BorderLayout());
	private final JCheckBox dontAskAgain = new JCheckBox("Don't ask again");

	/**
	 * @param withDontAskAgain show the "Don't ask again" box
	 * @param messageOnly an OK button only, rather than Yes and No
	 * @param type a JOptionPane message type, such as GuiUtils.WARNING
	 */
	public MessageDialog(final Window owner, final String message, final String title, final boolean withDontAskAgain,
			final boolean messageOnly, final int type) {
		this.owner = owner;
		this.title = title;
		this.messageOnly = messageOnly;
		this.type = type;
		panel.add(new JLabel("<html>" + message.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</html>"),
				BorderLayout.CENTER);
		if (withDontAskAgain)
			panel.add(dontAskAgain, BorderLayout.SOUTH);
	}

	/** @return 0 for Yes (or OK), anything else otherwise */
	public int showDialog() {
		return JOptionPane.showConfirmDialog(owner, panel, title,
				messageOnly ? JOptionPane.DEFAULT_OPTION : JOptionPane.YES_NO_OPTION, type);
	}

	public boolean isDontAskAgain() {
		return dontAskAgain.isSelected();
	}
}
