package com.tortaria.logmx.mgr.managers;

import java.util.Date;

/**
 * A file or directory listed by a manager.
 */
public class FileEntry {

	private final String path;
	private final boolean directory;
	private final long size;
	private final Date date;
	private final String linkTarget;
	private final String owner;
	private final String permissions;

	public FileEntry(final String path, final boolean directory, final long size, final Date date, final String linkTarget,
			final String owner, final String permissions) {
		this.path = path;
		this.directory = directory;
		this.size = size;
		this.date = date;
		this.linkTarget = linkTarget;
		this.owner = owner;
		this.permissions = permissions;
	}

	/** @return the path relative to the directory listed */
	public String getPath() {
		return path;
	}

	public boolean isDirectory() {
		return directory;
	}

	public long getSize() {
		return size;
	}

	public Date getDate() {
		return date;
	}

	/** @return the target of a symbolic link, or null */
	public String getLinkTarget() {
		return linkTarget;
	}

	/** @return "owner/group" */
	public String getOwner() {
		return owner;
	}

	public String getPermissions() {
		return permissions;
	}
}
