package com.tortaria.logmx;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tortaria.logmx.util.log.Logger;

import com.tortaria.logmx.business.ExternalAppConfig;
import com.tortaria.logmx.business.SavedFilter;
import com.tortaria.logmx.mgr.DefaultLogParser;

import unnamed.BookmarkNode;
import unnamed.ChartSettings;
import unnamed.JsonNodes;
import unnamed.ParserDefinition;
import unnamed.ParserEntry;
import unnamed.UserAccount;
import unnamed.Workspace;

/**
 * The settings, kept as static fields. Each public static non-final field is one setting, loaded
 * from and saved to {@code <base>/config/config.json}.
 */
public final class Config {

	private static final Logger LOG = Logger.getLogger("Config");

	/** Capacity of the queue of lines received over HTTP */
	public static int MESSAGE_QUEUE_SIZE = 10000;

	/** Headers of each reply to lines received over HTTP */
	public static Map<String, String> responseHeaders = new LinkedHashMap<>();

	/** The parsers; the first one reads the logs opened */
	public static List<ParserEntry> parsers = new ArrayList<>(List.of(
			new ParserEntry("Default parser", new ParserDefinition(DefaultLogParser.class.getName()))));

	public static List<BookmarkNode> bookmarks = new ArrayList<>();

	/** Last bounds of the bookmarks dialog, or null */
	public static Rectangle bookmarksDialogBounds;

	public static List<Workspace> workspaces = new ArrayList<>();

	/** Accounts of the SFTP and SMB hosts */
	public static List<UserAccount> accounts = new ArrayList<>();

	/** Merge files interlaced by date rather than appended, unless the merge says otherwise */
	public static boolean interlaceMerge;

	/** Filters saved by name */
	public static List<SavedFilter> savedFilters = new ArrayList<>();

	/** Applications run on an entry from the Tools menu */
	public static List<ExternalAppConfig> externalApps = new ArrayList<>();

	/** Options of the statistics dialog */
	public static ChartSettings chartSettings = ChartSettings.createDefault();

	private Config() {
	}

	public static Map<String, String> getResponseHeaders() {
		return responseHeaders;
	}

	/** @return the settings file */
	public static File getFile() {
		return new File(new File(LogMX.getBaseDirectory(), "config"), "config.json");
	}

	/**
	 * Loads the settings file, if any, and {@code <base>/managers.properties}, if any, into the
	 * system properties.
	 */
	public static void load() throws Exception {
		final File file = getFile();
		if (file.isFile()) {
			final ObjectMapper mapper = JsonNodes.getMapper();
			final JsonNode root = mapper.readTree(file);
			for (final Field field : Config.class.getFields()) {
				final JsonNode node = root.get(field.getName());
				if (isSetting(field) && node != null) {
					field.set(null, mapper.convertValue(node, mapper.constructType(field.getGenericType())));
				}
			}
		}
		final File properties = new File(LogMX.getBaseDirectory(), "managers.properties");
		if (properties.isFile()) {
			final Properties props = new Properties();
			try (Reader reader = new FileReader(properties)) {
				props.load(reader);
			}
			System.getProperties().putAll(props);
		}
	}

	/** Writes the settings file */
	public static void save() {
		final ObjectMapper mapper = JsonNodes.getMapper();
		final ObjectNode root = mapper.createObjectNode();
		try {
			for (final Field field : Config.class.getFields()) {
				if (isSetting(field))
					root.set(field.getName(), mapper.valueToTree(field.get(null)));
			}
			getFile().getParentFile().mkdirs();
			mapper.writerWithDefaultPrettyPrinter().writeValue(getFile(), root);
		} catch (final Exception ex) {
			LOG.error("Unable to save the settings to " + getFile(), ex);
		}
	}

	private static boolean isSetting(final Field field) {
		return Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers());
	}
}
