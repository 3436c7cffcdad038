package com.tortaria.logmx.mgr;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tortaria.logmx.business.LogURL;

/**
 * Writes a log URL by a URL pattern: each {Name} becomes the parameter's value, and an optional
 * [..] part is left out unless all of its parameters are set.
 */
public final class LogURLFormatter {

	private static final Pattern OPTIONAL = Pattern.compile("\\[([^\\]]*)\\]");

	private LogURLFormatter() {
	}

	public static String format(final String pattern, final LogURL url) {
		final StringBuilder kept = new StringBuilder();
		final Matcher optional = OPTIONAL.matcher(pattern);
		while (optional.find()) {
			boolean set = true;
			for (final Matcher p = LogURL.PARAM.matcher(optional.group(1)); p.find();)
				set &= url.getParameter(p.group(1)).getValue() != null;
			optional.appendReplacement(kept, Matcher.quoteReplacement(set ? optional.group(1) : ""));
		}
		optional.appendTail(kept);
		final StringBuilder result = new StringBuilder();
		final Matcher p = LogURL.PARAM.matcher(kept);
		while (p.find()) {
			final Object value = url.getParameter(p.group(1)).getValue();
			p.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value.toString()));
		}
		p.appendTail(result);
		return result.toString();
	}
}
