package com.tortaria.logmx.mgr;

/**
 * Gives the manager that reads a log URL, by its scheme.
 */
public final class ManagerFactory {

	private static final ManagerFactory INSTANCE = new ManagerFactory();

	public static ManagerFactory getInstance() {
		return INSTANCE;
	}

	/** @return a new manager for the URL: a local path or file: URL is read by a ReaderFileManager */
	public LogFileManager createManager(final String url) throws Exception {
		return new ReaderFileManager(url);
	}
}
