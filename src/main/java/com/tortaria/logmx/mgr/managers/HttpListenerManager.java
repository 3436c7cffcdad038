package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.AutoRefreshLineInfo;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.util.log.Logger;

import unnamed.HttpDispatcher;
import unnamed.HttpMessageHandler;

/**
 * Receives log lines POSTed to http-listener://address:port/path (address "*" for every interface,
 * ?s=true for HTTPS). Its tab is tailed: each line received is read as the next line of the log.
 */
public class HttpListenerManager extends LogFileManager {

	private static final String PATTERN = "http-listener://{Host}:{Port}/{Path}[?s={Secure}]";
	private static final Logger LOG = Logger.getLogger("HttpListenerManager");

	private final String url;
	private final String address;
	private final int port;
	private final String path;
	private final boolean https;
	private HttpMessageHandler handler;
	private HttpDispatcher dispatcher;
	private long count;

	public HttpListenerManager(final String url) throws Exception {
		final LogURL template = new LogURL();
		template.addParameter(new LogURLParameter("Host", LogURLParameterType.HOST));
		template.addParameter(new LogURLParameter("Port", LogURLParameterType.INTEGER));
		template.addParameter(new LogURLParameter("Path", LogURLParameterType.FILEPATH));
		template.addParameter(new LogURLParameter("Secure", LogURLParameterType.BOOLEAN, false, true));
		final LogURL logUrl = LogURL.parse(template, PATTERN, url);
		this.url = url;
		this.address = (String) logUrl.getParameter("Host").getValue();
		this.port = (Integer) logUrl.getParameter("Port").getValue();
		final Object p = logUrl.getParameter("Path").getValue();
		this.path = p == null ? "" : (String) p;
		this.https = Boolean.TRUE.equals(logUrl.getParameter("Secure").getValue());
	}

	@Override
	public String getName() {
		return "HTTP listener";
	}

	@Override
	public String getCurrentURL() {
		return url;
	}

	/** Starts listening; nothing was received before */
	@Override
	public LogFileInfo prepareForReading() throws Exception {
		if (dispatcher == null) {
			handler = new HttpMessageHandler();
			dispatcher = HttpDispatcher.getOrCreate(address, port, path, handler, https);
		}
		final LogFileInfo info = new LogFileInfo();
		info.setFileSize(0);
		return info;
	}

	@Override
	public String readLine() {
		return null;
	}

	/** @return the next line received, if any; the offset counts the lines */
	@Override
	public AutoRefreshLineInfo readLineAtOffset(final long offset) {
		if (handler.hasOverflowed()) {
			LOG.warning("Lines received on " + url + " were lost: the queue was full");
			handler.resetOverflow(false);
		}
		final String line = handler.nextLine(false);
		if (line != null)
			count++;
		return new AutoRefreshLineInfo(line, line != null);
	}

	@Override
	public long getCurrentOffset() {
		return count;
	}

	/** For good: stops listening on the path, and the server when it was the last */
	@Override
	public void releaseResources(final boolean doItForEver) {
		if (doItForEver && dispatcher != null) {
			dispatcher.removeContext(path);
			dispatcher = null;
		}
	}
}
