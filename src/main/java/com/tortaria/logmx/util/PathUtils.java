package com.tortaria.logmx.util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Static helpers on paths.
 */
public final class PathUtils {

	private PathUtils() {
	}

	/** @return true if there is no filter, or if the file name of the path matches it */
	public static boolean matchesFilter(final String path, final Pattern filter) {
		return filter == null || filter.matcher(path.substring(path.lastIndexOf('/') + 1)).matches();
	}

	/** @return the path with its %XX escapes decoded ('+' stays) */
	public static String decodePath(final String path) {
		return URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
	}
}
