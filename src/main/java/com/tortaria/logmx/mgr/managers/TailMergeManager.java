package com.tortaria.logmx.mgr.managers;

/**
 * The manager of a tailed merged tab, which a new merge updates in place.
 */
public class TailMergeManager extends MergeManager {

	/** Takes the URL and sources of the new merge */
	public void update(final MergeManager merge) {
		init(merge.getSources() == null ? new java.util.ArrayList<>() : merge.getSources(), merge.isInterlaced());
		setView(merge.getView());
	}
}
