package com.tortaria.logmx.mgr.managers;

import java.util.List;
import java.util.regex.Pattern;

/**
 * A manager that can list the files of a directory.
 */
public interface ListableFileManager {

	/** Connects, ready to list */
	void prepareListing() throws Exception;

	boolean isListable();

	/**
	 * @return the files and directories of the directory, with paths relative to it; those of its
	 *         subdirectories too when asked, in the subdirectories the filter may match below
	 */
	List<FileEntry> listFiles(String directory, boolean browseSubDirs, Pattern pathFilter) throws Exception;
}
