package com.tortaria.logmx.mgr;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.mgr.managers.HttpListenerManager;
import com.tortaria.logmx.mgr.managers.SFTPFileManager;
import com.tortaria.logmx.mgr.managers.SMBDirectoryManager;
import com.tortaria.logmx.mgr.managers.SMBFileManager;

/**
 * Gives the manager that reads a log URL, by its scheme.
 */
public final class ManagerFactory {

	private static final ManagerFactory INSTANCE = new ManagerFactory();

	public static ManagerFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * @return a new manager for the URL, ready to read: sftp:// URLs by an SFTPFileManager, smb://
	 *         by an SMBFileManager, smb-dir:// by an SMBDirectoryManager, a local path or file: URL
	 *         by a ReaderFileManager, http-listener:// by an HttpListenerManager
	 */
	public LogFileManager createManager(final String url) throws Exception {
		if (url.startsWith("sftp://")) {
			final SFTPFileManager manager = new SFTPFileManager();
			manager.init(LogURL.parse(manager.getTemplateLogURL(), manager.getURLPattern(), url), url);
			return manager;
		}
		if (url.startsWith("smb://")) {
			final SMBFileManager manager = new SMBFileManager();
			manager.init(LogURL.parse(manager.getTemplateLogURL(), manager.getURLPattern(), url), url);
			return manager;
		}
		if (url.startsWith("smb-dir://")) {
			final SMBDirectoryManager manager = new SMBDirectoryManager();
			manager.init(LogURL.parse(manager.getTemplateLogURL(), manager.getURLPattern(), url), url);
			return manager;
		}
		if (url.startsWith("http-listener://"))
			return new HttpListenerManager(url);
		return new ReaderFileManager(url);
	}
}
