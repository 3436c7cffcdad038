/*
 * Holds a level's name and its index in LevelManager's list, shown as a title and an "level N"
 * description and exported as JSON.
 */
package com.tortaria.logmx.business;

import com.fasterxml.jackson.databind.JsonNode;

import unnamed.JsonNodes;
import unnamed.LabeledItem;

/**
 * A level of entries, as exported.
 */
public final class Level implements LabeledItem {

	private String name;
	private int index;

	private Level() {
	}

	/**
	 * Package-private, so levels come from this package, such as LevelManager.getExportableLevels,
	 * which passes indexes from 1 upward.
	 */
	Level(final String name, final int index) {
		this.name = name;
		this.index = index;
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public String getDescription() {
		return "level " + index;
	}

	@Override
	public JsonNode toJson() {
		return JsonNodes.getMapper().valueToTree(this);
	}
}
