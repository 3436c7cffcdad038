package com.tortaria.logmx;

/**
 * Entry point of the log viewer.
 */
public final class LogMX {

	private LogMX() {
	}

	/**
	 * @return the base directory: system property "base.dir", else the working directory
	 */
	public static String getBaseDirectory() {
		return System.getProperty("base.dir", System.getProperty("user.dir"));
	}
}
