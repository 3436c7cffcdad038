package com.tortaria.logmx.business;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The parameters of a log URL, by name, in their order.
 */
public class LogURL implements Cloneable {

	/** A {Name} of a URL pattern */
	public static final Pattern PARAM = Pattern.compile("\\{([^}]*)\\}");

	private Map<String, LogURLParameter> parameters = new LinkedHashMap<>();

	public void addParameter(final LogURLParameter parameter) {
		parameters.put(parameter.getName(), parameter);
	}

	/** @return the parameter of that name, or null */
	public LogURLParameter getParameter(final String name) {
		return parameters.get(name);
	}

	/**
	 * Reads a URL written by a pattern such as {@code sftp://{Login}@{Host}[:{Port}]/{File}[?us={User}]},
	 * where [..] parts are optional. Parameters may also be joined by '&amp;'.
	 *
	 * @return a copy of the template with the values of the URL
	 * @throws Exception when the URL does not have the pattern's form
	 */
	public static LogURL parse(final LogURL template, final String pattern, final String url) throws Exception {
		final StringBuilder regex = new StringBuilder("^");
		final Matcher m = Pattern.compile("\\{([^}]*)\\}|\\[|\\]|[^\\[\\]{]+").matcher(pattern);
		final java.util.List<String> names = new java.util.ArrayList<>();
		while (m.find()) {
			final String part = m.group();
			if (m.group(1) != null) {
				names.add(m.group(1));
				regex.append(template.getParameter(m.group(1)).getType() == LogURLParameterType.FILEPATH ? "([^?]*?)" : "([^?&]*?)");
			} else {
				regex.append(part.equals("[") ? "(?:" : part.equals("]") ? ")?" : Pattern.quote(part));
			}
		}
		final Matcher url2 = Pattern.compile(regex.append('$').toString()).matcher(url.replace('&', '?'));
		if (!url2.matches())
			throw new Exception("Invalid URL \"" + url + "\", expected: " + pattern);
		final LogURL result = template.cloneURL();
		for (int i = 0; i < names.size(); i++) {
			final LogURLParameter parameter = result.getParameter(names.get(i));
			parameter.setValue(parameter.valueOf(url2.group(i + 1)));
		}
		return result;
	}

	@Override
	public Object clone() {
		return cloneURL();
	}

	private LogURL cloneURL() {
		final LogURL copy = new LogURL();
		for (final LogURLParameter parameter : parameters.values())
			copy.addParameter(parameter.clone());
		return copy;
	}
}
