package com.tortaria.logmx.mgr;

/**
 * Size and date of a log file.
 */
public class LogFileInfo {

	private long fileSize = -1;
	private long fileDate;

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(final long fileSize) {
		this.fileSize = fileSize;
	}

	/** @return the last modification date, in ms */
	public long getFileDate() {
		return fileDate;
	}

	public void setFileDate(final long fileDate) {
		this.fileDate = fileDate;
	}
}
