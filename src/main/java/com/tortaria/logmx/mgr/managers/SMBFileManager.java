/*
 * Reads one file of an SMB share and lists share directories with jcifs-ng. init must run first:
 * it splits the login into domain and user, builds a context with those credentials, keeps SMB
 * 2.0.2 to 3.1.1 with DFS off and DNS resolution, and stores the share URL and file path. The
 * inherited reading methods then go through the overridden openStream and fileInfo, and listFiles
 * walks directories into FileEntry values.
 */
package com.tortaria.logmx.mgr.managers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.ReaderFileManager;
import com.tortaria.logmx.util.PathUtils;

import jcifs.CIFSContext;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbFile;
import unnamed.ConnectionSettings;
import unnamed.UserAccount;

/**
 * Reads a file of an SMB share with jcifs-ng, and lists share directories. The host may carry a
 * port ("host:1445"); the password comes from the account of the login and host in the settings.
 */
public class SMBFileManager extends ReaderFileManager implements ListableFileManager {

	private static final String PATTERN = "smb://{Domain\\Login}@{Host}/{ShareName}/{File}";

	private CIFSContext context;
	private String url;
	private String shareUrl;
	private String filePath;

	/**
	 * The parent gets an empty path because reading here never uses the local file; the overridden
	 * stream and info methods use the share URL.
	 */
	public SMBFileManager() {
		super("");
	}

	/** @return the template of an SMB URL, with the given path parameter */
	static LogURL createTemplateUrl(final LogURLParameter pathParameter) {
		final LogURL url = new LogURL();
		url.addParameter(new LogURLParameter("Domain\\Login", LogURLParameterType.LOGIN));
		url.addParameter(new LogURLParameter("Host", LogURLParameterType.HOST));
		url.addParameter(new LogURLParameter("ShareName", LogURLParameterType.STRING));
		url.addParameter(pathParameter);
		return url;
	}

	public LogURL getTemplateLogURL() {
		return createTemplateUrl(new LogURLParameter("File", LogURLParameterType.FILEPATH));
	}

	public String getURLPattern() {
		return PATTERN;
	}

	public void init(final LogURL logUrl, final String currentUrl) throws Exception {
		this.url = currentUrl;
		final String login = (String) logUrl.getParameter("Domain\\Login").getValue();
		final String host = (String) logUrl.getParameter("Host").getValue();
		final String domain = login.contains("\\") ? login.substring(0, login.indexOf('\\')) : "";
		final String user = login.substring(login.indexOf('\\') + 1);
		// The account is looked up by host without its port, so "srv:1445" uses the account of
		// "srv"; with no account the password is empty.
		final UserAccount account = ConnectionSettings.accountOf(user, host.replaceFirst(":\\d+$", ""));
		final Properties props = new Properties();
		props.setProperty("jcifs.smb.client.minVersion", "SMB202");
		props.setProperty("jcifs.smb.client.maxVersion", "SMB311");
		props.setProperty("jcifs.smb.client.dfs.disabled", "true");
		props.setProperty("jcifs.resolveOrder", "DNS");
		context = new BaseContext(new PropertyConfiguration(props)).withCredentials(
				new NtlmPasswordAuthenticator(domain, user, account == null ? "" : account.getPassword()));
		shareUrl = "smb://" + host + "/" + logUrl.getParameter("ShareName").getValue() + "/";
		final Object path = logUrl.getParameter("File").getValue();
		// Leading slashes are stripped because shareUrl already ends with '/'.
		filePath = path == null ? "" : path.toString().replaceFirst("^/+", "");
	}

	@Override
	public String getName() {
		return "SMB file manager";
	}

	@Override
	public String getCurrentURL() {
		return url;
	}

	private SmbFile file() throws IOException {
		return new SmbFile(shareUrl + filePath, context);
	}

	@Override
	protected InputStream openStream() throws IOException {
		return getDecompressedStream(file().getInputStream(), getCompressFormatFromFileName(filePath));
	}

	@Override
	protected LogFileInfo fileInfo() throws IOException {
		final SmbFile file = file();
		final LogFileInfo info = new LogFileInfo();
		info.setFileSize(file.length());
		info.setFileDate(file.lastModified());
		return info;
	}

	/** Checks that the directory of the URL exists */
	@Override
	public void prepareListing() throws Exception {
		// The URL must end in '/' to name a directory; an empty path checks the share root.
		final SmbFile dir = new SmbFile(shareUrl + filePath + (filePath.endsWith("/") ? "" : "/"), context);
		if (!dir.exists())
			throw new IOException("The directory \"" + dir + "\" does not exist.");
	}

	@Override
	public boolean isListable() {
		return true;
	}

	@Override
	public List<FileEntry> listFiles(final String directory, final boolean browseSubDirs, final Pattern pathFilter)
			throws Exception {
		final List<FileEntry> result = new ArrayList<>();
		final String dir = directory.replaceFirst("^/+", "");
		// An empty directory lists the share root, otherwise a '/' is appended, and paths are
		// collected relative to it from an empty prefix.
		list(new SmbFile(shareUrl + dir + (dir.isEmpty() || dir.endsWith("/") ? "" : "/"), context), "", browseSubDirs,
				pathFilter, result);
		return result;
	}

	private static void list(final SmbFile dir, final String prefix, final boolean browseSubDirs, final Pattern filter,
			final List<FileEntry> result) throws Exception {
		for (final SmbFile file : dir.listFiles()) {
			final boolean isDir = file.isDirectory();
			// Directory names come back ending in '/', which is removed so the entry path stays
			// plain; the recursion puts it back in the prefix.
			final String name = file.getName().replaceFirst("/$", "");
			result.add(new FileEntry(prefix + name, isDir, isDir ? 0 : file.length(), new Date(file.lastModified()), null,
					"N/A", null));
			// Descends only where the filter could still match deeper: with "app/.*\.log", "app/"
			// hits the end while matching and is entered, "tmp/" fails at once and is skipped.
			if (isDir && browseSubDirs && PathUtils.matchesFilter(prefix + name + "/", filter))
				list(file, prefix + name + "/", true, filter, result);
		}
	}
}
