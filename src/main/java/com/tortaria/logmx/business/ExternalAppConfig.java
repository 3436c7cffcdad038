package com.tortaria.logmx.business;

/**
 * An external application run on an entry: its executable, its arguments (with masks such as %m)
 * and its working directory.
 */
public class ExternalAppConfig {

	public String name;
	public String executable;
	/** May be null */
	public String arguments;
	/** Blank for the program's own */
	public String workingDirectory;

	private ExternalAppConfig() {
	}

	public ExternalAppConfig(final String name, final String executable, final String arguments,
			final String workingDirectory) {
		this.name = name;
		this.executable = executable;
		this.arguments = arguments;
		this.workingDirectory = workingDirectory;
	}
}
