package com.tortaria.logmx.util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers on paths.
 */
public final class PathUtils {

	private PathUtils() {
	}

	/**
	 * @return true if there is no filter, if the path matches it, or if the path is a directory
	 *         (ending in '/') below which the filter may match
	 */
	public static boolean matchesFilter(final String path, final Pattern filter) {
		if (filter == null)
			return true;
		final Matcher m = filter.matcher(path);
		return m.matches() || path.endsWith("/") && m.hitEnd();
	}

	/** @return the last part of a path or URL, after its last '/' or '\\' */
	public static String fileNameOf(final String path) {
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	/** @return the path with its %XX escapes decoded ('+' stays) */
	public static String decodePath(final String path) {
		return URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
	}
}
