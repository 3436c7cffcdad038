package com.tortaria.logmx.mgr;

import java.util.List;

import com.tortaria.logmx.business.MergedEntry;

import unnamed.MergeSource;

/**
 * A manager of a tab made of several sources.
 */
public interface MultiSourceManager {

	/** @return the sources, or null */
	List<MergeSource> getSources();

	/** @return the source of the entry, by its stamp */
	MergeSource getSourceOf(MergedEntry entry);

	void addSource(MergeSource source);
}
