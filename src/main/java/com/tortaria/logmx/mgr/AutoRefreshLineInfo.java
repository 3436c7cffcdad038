package com.tortaria.logmx.mgr;

/**
 * A line read in tail mode, and whether a line end closed it.
 */
public class AutoRefreshLineInfo {

	private final String line;
	private final boolean lineComplete;

	public AutoRefreshLineInfo(final String line, final boolean lineComplete) {
		this.line = line;
		this.lineComplete = lineComplete;
	}

	/** @return the line, or null at the end of the file */
	public String getLine() {
		return line;
	}

	public boolean isLineComplete() {
		return lineComplete;
	}
}
