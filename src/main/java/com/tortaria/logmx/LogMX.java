package com.tortaria.logmx;

import java.util.Arrays;

import unnamed.MainFrame;
import unnamed.WorkspaceSelector;

/**
 * Entry point of the log viewer.
 */
public final class LogMX {

	private LogMX() {
	}

	/**
	 * Loads the settings, shows the main window and opens each path or URL given in a tab.
	 */
	public static void main(final String[] args) throws Exception {
		Config.load();
		WorkspaceSelector.defaultWorkspace.getUrls().addAll(Arrays.asList(args));
		final MainFrame frame = MainFrame.getInstance();
		javax.swing.SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
		frame.open(Arrays.asList(args));
	}

	/**
	 * @return the base directory: system property "base.dir", else the working directory
	 */
	public static String getBaseDirectory() {
		return System.getProperty("base.dir", System.getProperty("user.dir"));
	}
}
