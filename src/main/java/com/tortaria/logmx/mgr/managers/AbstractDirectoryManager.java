package com.tortaria.logmx.mgr.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.AutoRefreshLineInfo;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.DirectoryManager;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.util.PathUtils;

/**
 * A directory whose files open together in one merged tab: those that match its name filter (f),
 * in its subdirectories too (r), changed in the last minutes given (t), interlaced (i) and tailed
 * (a) when asked. The directory itself is not read line by line.
 */
public abstract class AbstractDirectoryManager extends LogFileManager implements DirectoryManager {

	protected LogURL dirTemplateUrl;
	protected String filePath;
	protected LogURL logUrl;
	protected String currentUrl;
	protected SMBFileManager fileManager;

	public abstract LogURL getTemplateLogURL();

	public abstract String getURLPattern();

	/** Adds the directory parameters f, i, a, r and t to the template */
	protected void addDirectoryParameters() {
		dirTemplateUrl.addParameter(new LogURLParameter("File name filter", LogURLParameterType.STRING, "", true));
		dirTemplateUrl.addParameter(new LogURLParameter("Interlace merge", LogURLParameterType.BOOLEAN, false, true));
		dirTemplateUrl.addParameter(new LogURLParameter("Auto-refresh", LogURLParameterType.BOOLEAN, false, true));
		dirTemplateUrl.addParameter(new LogURLParameter("Recursive file search", LogURLParameterType.BOOLEAN, false, true));
		dirTemplateUrl.addParameter(new LogURLParameter("File recency filter (in min.)", LogURLParameterType.INTEGER, 0, true));
	}

	public void init(final LogURL url, final String currentUrl) throws Exception {
		this.logUrl = url;
		this.currentUrl = currentUrl;
		this.filePath = (String) url.getParameter("Directory").getValue();
	}

	private boolean isSet(final String name) {
		return Boolean.TRUE.equals(logUrl.getParameter(name).getValue());
	}

	public boolean isInterlaced() {
		return isSet("Interlace merge");
	}

	public boolean isAutoRefresh() {
		return isSet("Auto-refresh");
	}

	/** @return the URLs of the files to open, in the order listed */
	public List<String> listFileUrls() throws Exception {
		final String filter = (String) logUrl.getParameter("File name filter").getValue();
		final Pattern pattern = filter == null ? null : Pattern.compile(filter);
		final Integer minutes = (Integer) logUrl.getParameter("File recency filter (in min.)").getValue();
		final long since = minutes == null ? Long.MIN_VALUE : System.currentTimeMillis() - minutes * 60000L;
		prepareListing();
		final List<String> urls = new ArrayList<>();
		for (final FileEntry file : listFiles(filePath == null ? "" : filePath, isSet("Recursive file search"), pattern)) {
			if (!file.isDirectory() && PathUtils.matchesFilter(file.getPath(), pattern) && file.getDate().getTime() >= since)
				urls.add(buildFileUrl(file));
		}
		return urls;
	}

	/** A directory is opened as a merge of its files, never read itself */
	@Override
	public LogFileInfo prepareForReading() throws Exception {
		throw new Exception("\"" + currentUrl + "\" is a directory: its files open in a merged tab.");
	}

	@Override
	public String readLine() {
		return null;
	}

	@Override
	public AutoRefreshLineInfo readLineAtOffset(final long offset) {
		return new AutoRefreshLineInfo(null, false);
	}

	@Override
	public long getCurrentOffset() {
		return 0;
	}

	@Override
	public void releaseResources(final boolean doItForEver) {
		if (fileManager != null)
			fileManager.releaseResources(doItForEver);
	}
}
