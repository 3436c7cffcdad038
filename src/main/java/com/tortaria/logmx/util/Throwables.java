package com.tortaria.logmx.util;

import java.awt.Desktop;
import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.tortaria.logmx.business.LogEntry;

/**
 * Static helpers: messages of exceptions, and a few platform helpers.
 */
public final class Throwables {

	private Throwables() {
	}

	/** @return "ClassName: message", followed by the causes' messages */
	public static String describe(final Throwable ex) {
		final StringBuilder sb = new StringBuilder(ex.getClass().getSimpleName());
		if (ex.getMessage() != null)
			sb.append(": ").append(ex.getMessage());
		for (Throwable cause = ex.getCause(); cause != null && cause != cause.getCause(); cause = cause.getCause())
			sb.append(" (").append(toMessage(cause)).append(')');
		return sb.toString();
	}

	/** @return the exception's message, or its class name when it has none */
	public static String toMessage(final Throwable ex) {
		return ex.getMessage() != null ? ex.getMessage() : ex.getClass().getSimpleName();
	}

	/** @return the message and causes of the exception, one per line */
	public static String toDisplayString(final Throwable ex) {
		return describe(ex).replace(" (", "\n(");
	}

	public static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

	/** @return the charset of written files */
	public static Charset getCharset() {
		return StandardCharsets.UTF_8;
	}

	/**
	 * Splits a command line on spaces; a quoted part stays one argument, without its quotes.
	 *
	 * @return a mutable list of the arguments
	 */
	public static List<String> splitArguments(final String line) {
		final List<String> args = new ArrayList<>();
		final StringBuilder arg = new StringBuilder();
		boolean quoted = false;
		boolean any = false;
		for (final char c : line.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				any = true;
			} else if (c == ' ' && !quoted) {
				if (any)
					args.add(arg.toString());
				arg.setLength(0);
				any = false;
			} else {
				arg.append(c);
				any = true;
			}
		}
		if (any)
			args.add(arg.toString());
		return args;
	}

	/** @return "#number: message", the message cut to at most max chars */
	public static String abbreviate(final LogEntry entry, final int max) {
		final String msg = entry.getMessage();
		return "#" + entry.getNumber() + ": " + (msg.length() > max ? msg.substring(0, max - 3) + "..." : msg);
	}

	/** Opens the folder of the file in the desktop's file browser */
	public static void openFileLocation(final File file, final Window parent) throws Exception {
		Desktop.getDesktop().open(file.getAbsoluteFile().getParentFile());
	}

	/** Closes and releases the window */
	public static void closeWindow(final Window window) {
		window.setVisible(false);
		window.dispose();
	}

	/** Tells the user that a feature is not available, with the given message */
	public static void showFeatureUnavailable(final Window parent, final String msg) {
		Dialogs.showWarning(msg, parent);
	}
}
