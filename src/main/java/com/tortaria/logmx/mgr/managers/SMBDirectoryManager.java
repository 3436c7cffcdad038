/*
 * Lists an SMB directory by driving an SMBFileManager and builds a full SMB file URL for each
 * entry found. getTemplateLogURL reuses SMBFileManager's parameters with "Directory" in place of
 * the file, plus the inherited directory options. prepareListing copies the inherited logUrl, adds
 * a "File" parameter holding the directory path, then inits and prepares the file manager;
 * listFiles forwards to it, and buildFileUrl fills a copy of the file manager's template with the
 * same login, host and share.
 */
package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.DirectoryManager;
import com.tortaria.logmx.mgr.LogURLFormatter;

import java.util.List;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import unnamed.Resources;

/**
 * Lists the files of an SMB directory and builds
 * the SMB file URL of each listed file.
 */
public class SMBDirectoryManager extends AbstractDirectoryManager implements DirectoryManager {

	/**
	 * replaceAll applies only to the literal before it, turning "{File}" into "{Directory}" while
	 * the later "{File name filter}" stays as written.
	 */
	private static String urlPattern = (
			"smb-dir"
			+ "://{Domain\\Login}@{Host}/{ShareName}/{File}".replaceAll("File", "Directory")
			+ "[?f={File name filter}]"
			+ "[?i={Interlace merge}]"
			+ "[?a={Auto-refresh}]"
			+ "[?r={Recursive file search}]"
			+ "[?t={File recency filter (in min.)}]"
	);

	/**
	 * Filled lazily from a throwaway SMBFileManager the first time buildFileUrl runs, then reused
	 * by this instance.
	 */
	private LogURL templateUrl = null;
	private String templatePattern = null;
	private static Icon fileIcon = new ImageIcon(Resources.getResource("gfx_smb_dir.png"));
	private static Icon fileIcon32= new ImageIcon(Resources.getResource("gfx_smb_dir32.png"));
	
	public String getName() {
		return "SMB directory manager";
	}
	
	public String getProtocolName() {
		return "smb-dir";
	}

	public Icon getFileTypeIcon() {
		return fileIcon;
	}

	public Icon getFileTypeIcon32x32() {
		return fileIcon32;
	}

	public LogURL getTemplateLogURL() {
		
		if (dirTemplateUrl == null) {
			dirTemplateUrl = SMBFileManager.createTemplateUrl(
				new LogURLParameter("Directory", LogURLParameterType.FILEPATH)
			);
			addDirectoryParameters();
		}
		
		return dirTemplateUrl;
	}

	public String getURLPattern() {
		return urlPattern;
	}
	
	public String getCurrentURL() {
		return currentUrl;
	}
	
	@Override
	public final String buildFileUrl(FileEntry fileInfo) {
		
		// Adds "/" only when needed, e.g. "logs" + "app/x.log" gives "logs/app/x.log", and "logs/"
		// gives the same. No directory path (the share's root) gives "app/x.log".
		String separator = filePath == null || filePath.endsWith("/") || filePath.endsWith("\\") ? "" : "/";
		String newFilePath = (filePath == null ? "" : filePath) + separator + fileInfo.getPath();
		
		if (templateUrl == null) {
			SMBFileManager fileManager = new SMBFileManager();
			templateUrl = fileManager.getTemplateLogURL();
			templatePattern = fileManager.getURLPattern();
		}
		
		// Cloned so filling in one file leaves the cached template intact for the next.
		LogURL url = (LogURL) templateUrl.clone(); 
		
		url.getParameter("Domain\\Login").setValue(
			logUrl.getParameter("Domain\\Login").getValue()
		);
		
		url.getParameter("Host").setValue(
			logUrl.getParameter("Host").getValue()
		);
		
		url.getParameter("ShareName").setValue(
			logUrl.getParameter("ShareName").getValue()
		);

		url.getParameter("File").setValue(newFilePath);
		
		return LogURLFormatter.format(templatePattern, url);
	}
	
	/**
	 * The inherited fileManager is created once and re-initialised on each call with the current
	 * URL.
	 */
	@Override
	public final void prepareListing() throws Exception {
		
		if (fileManager == null) {
			fileManager = new SMBFileManager();
		}		
		
		LogURL url = (LogURL) logUrl.clone();
		
		// A null or empty directory path lists the share root "/".
		String pathInsideDomain =
			filePath == null || filePath.length() == 0
			? "/" : filePath;
		
		LogURLParameter urlParam = new LogURLParameter(
			"File", 
			LogURLParameterType.FILEPATH
		);
		
		urlParam.setValue(pathInsideDomain);
		url.addParameter(urlParam);
		
		fileManager.init(url, currentUrl);		
		fileManager.prepareListing();
	}
	
	@Override
	public final List<FileEntry> listFiles(String directoryName, boolean recursive, Pattern pathFilter) throws Exception {
		return fileManager.listFiles(directoryName, recursive, pathFilter);		
	}

	@Override
	public final boolean isListable() {
		return false;
	}
}
