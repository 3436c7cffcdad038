package com.tortaria.logmx.mgr;

import com.tortaria.logmx.mgr.managers.FileEntry;
import com.tortaria.logmx.mgr.managers.ListableFileManager;

/**
 * A manager of a directory, whose files open together in one merged tab.
 */
public interface DirectoryManager extends ListableFileManager {

	/** @return the URL of a file listed */
	String buildFileUrl(FileEntry file);
}
