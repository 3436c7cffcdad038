package com.tortaria.logmx;

/**
 * How the program runs. It always runs with its windows: batch mode (no questions asked) has no
 * way to start yet.
 */
public final class AppContext {

	private static final AppContext INSTANCE = new AppContext();

	private final boolean batchMode = false;

	public static AppContext getInstance() {
		return INSTANCE;
	}

	/** @return true when no question may be asked to the user */
	public boolean isBatchMode() {
		return batchMode;
	}
}
