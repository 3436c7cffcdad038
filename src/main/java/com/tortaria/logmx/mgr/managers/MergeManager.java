package com.tortaria.logmx.mgr.managers;

import java.util.ArrayList;
import java.util.List;

import com.tortaria.logmx.business.MergedEntry;
import com.tortaria.logmx.mgr.AutoRefreshLineInfo;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.MultiSourceManager;

import unnamed.LogView;
import unnamed.MergeSource;

/**
 * The manager of a merged tab: its URL is merge:// followed by the sources joined by ';'. Its entries
 * come from its sources, which are read by their own managers.
 */
public class MergeManager extends LogFileManager implements MultiSourceManager {

	private String url = "merge://";
	private List<MergeSource> sources;
	private boolean interlaced;
	private LogView view;

	/** Sets the URLs merged; the second argument is unused */
	public void setUrls(final List<String> urls, final Object unused, final boolean interlace) {
		this.url = "merge://" + String.join(";", urls);
		this.interlaced = interlace;
	}

	/** Takes the sources of an already made merge */
	public void init(final List<MergeSource> sources, final boolean interlace) {
		final List<String> urls = new ArrayList<>();
		for (final MergeSource source : sources)
			urls.add(source.getUrl());
		setUrls(urls, null, interlace);
		this.sources = sources;
	}

	public boolean isInterlaced() {
		return interlaced;
	}

	public void setView(final LogView view) {
		this.view = view;
	}

	public LogView getView() {
		return view;
	}

	public void setMergeSources(final List<MergeSource> sources) {
		this.sources = sources;
	}

	@Override
	public List<MergeSource> getSources() {
		return sources;
	}

	@Override
	public MergeSource getSourceOf(final MergedEntry entry) {
		return sources.get(entry.getSourceStamp());
	}

	@Override
	public void addSource(final MergeSource source) {
		if (sources == null)
			sources = new ArrayList<>();
		sources.add(source);
	}

	@Override
	public String getName() {
		return "Merge";
	}

	@Override
	public String getCurrentURL() {
		return url;
	}

	/** A merged tab is not read again as a whole: it has no line of its own */
	@Override
	public LogFileInfo prepareForReading() {
		return new LogFileInfo();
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
		if (sources != null)
			for (final MergeSource source : sources)
				if (source.manager != null)
					source.manager.releaseResources(doItForEver);
	}
}
