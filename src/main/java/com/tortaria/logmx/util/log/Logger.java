package com.tortaria.logmx.util.log;

import java.util.logging.Level;

/**
 * The application's logger: a java.util.logging logger with a few shorter names.
 */
public final class Logger extends java.util.logging.Logger {

	private Logger(final String name) {
		super(name, null);
		setParent(java.util.logging.Logger.getLogger(""));
	}

	/** @return a logger of the given name */
	public static Logger getLogger(final String name) {
		return new Logger(name);
	}

	public final void debug(final String msg) {
		log(Level.FINE, msg);
	}

	public final void warn(final String msg) {
		log(Level.WARNING, msg);
	}

	public final void warn(final String msg, final Exception ex) {
		log(Level.WARNING, msg, ex);
	}

	public final void error(final String msg, final Exception ex) {
		log(Level.SEVERE, msg, ex);
	}

	public final void logException(final String msg, final Exception ex) {
		log(Level.SEVERE, msg, ex);
	}
}
