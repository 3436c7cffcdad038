package com.tortaria.logmx;

import java.util.Collection;

import com.fasterxml.jackson.databind.node.ArrayNode;

import unnamed.Exportable;
import unnamed.JsonNodes;

/**
 * Static helpers of the core.
 */
public final class CoreUtils {

	private CoreUtils() {
	}

	/**
	 * Parses a version such as "v8.1.2" into major * 1000000 + minor * 1000 + patch (8001002).
	 */
	public static int parseVersion(final String version) {
		final String[] parts = version.replaceFirst("^[vV]", "").split("\\.");
		int value = 0;
		for (int i = 0; i < 3; i++) {
			value = value * 1000 + (i < parts.length ? Integer.parseInt(parts[i].trim()) : 0);
		}
		return value;
	}

	/**
	 * @return a JSON array of the items' {@link Exportable#toJson()}
	 */
	public static ArrayNode toJsonArray(final Collection<? extends Exportable> items) {
		final ArrayNode array = JsonNodes.getMapper().createArrayNode();
		for (final Exportable item : items) {
			array.add(item.toJson());
		}
		return array;
	}
}
