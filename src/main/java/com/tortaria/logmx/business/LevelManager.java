package com.tortaria.logmx.business;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The levels of entries. Index 0 is a placeholder for entries without a known level.
 */
public final class LevelManager {

	private static final List<String> LEVELS = Collections
			.unmodifiableList(Arrays.asList("", "TRACE", "DEBUG", "INFO", "WARN", "ERROR", "FATAL"));

	private LevelManager() {
	}

	public static List<String> getLevels() {
		return LEVELS;
	}

	/** @return the levels, placeholder left out, as exported */
	public static List<Level> getExportableLevels() {
		final List<Level> levels = new ArrayList<>();
		for (int i = 1; i < LEVELS.size(); i++)
			levels.add(new Level(LEVELS.get(i), i));
		return levels;
	}

	/** @return the index of the level of that name (any case), or 0 when unknown */
	public static int indexOf(final String name) {
		final int i = LEVELS.indexOf(name.toUpperCase());
		return i < 0 ? 0 : i;
	}
}
