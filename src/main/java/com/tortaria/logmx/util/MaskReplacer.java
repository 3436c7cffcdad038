package com.tortaria.logmx.util;

import java.util.Map;

import com.tortaria.logmx.business.LevelManager;
import com.tortaria.logmx.business.LogEntry;

import unnamed.EntryValue;
import unnamed.EntryValueFactory;

/**
 * Replaces the masks of an argument (%n, %l, %m) with the values of an entry.
 */
public final class MaskReplacer {

	private MaskReplacer() {
	}

	/** @return the argument with each mask replaced; a level, given as its index, by its name */
	public static String replaceMasks(final LogEntry entry, final String argument) {
		String result = argument;
		for (final Map.Entry<Character, EntryValue> mask : EntryValueFactory.getInstance().getValues().entrySet()) {
			final Object value = mask.getValue().getValue(entry);
			result = result.replace("%" + mask.getKey(),
					mask.getKey() == 'l' ? LevelManager.getLevels().get((Integer) value) : String.valueOf(value));
		}
		return result;
	}
}
