package com.tortaria.logmx.business;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A filter saved by name: the levels shown, the emitters hidden, the ticks of the emitter tree's
 * packages, and detailed filters.
 */
public class SavedFilter {

	private String name;
	private List<Integer> shownLevels = new ArrayList<>();
	/** The lowest and highest level shown, -1 when the shown levels are not one range from an end */
	private int minLevel = -1;
	private int maxLevel = -1;
	private Set<String> hiddenEmitters = new HashSet<>();
	private Map<String, Boolean> listData = new HashMap<>();
	private List<DetailedFilter> detailedFilters = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setLevels(final List<Integer> levels, final int min, final int max) {
		this.shownLevels = levels;
		this.minLevel = min;
		this.maxLevel = max;
	}

	public List<Integer> getShownLevels() {
		return shownLevels;
	}

	public int getMinLevel() {
		return minLevel;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public Set<String> getHiddenEmitters() {
		return hiddenEmitters;
	}

	public Map<String, Boolean> getListData() {
		return listData;
	}

	public List<DetailedFilter> getDetailedFilters() {
		return detailedFilters;
	}
}
