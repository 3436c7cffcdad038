/*
 * Looks up exportable items for each export kind and counts them. Parsers, bookmarks, workspaces
 * and accounts come straight from configuration lists. Levels are copied into a new list, and
 * chart settings are wrapped as a one-element list. A bookmark node counts as BookmarkNode.count
 * reports, and any other item counts as one.
 */
package unnamed;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.tortaria.logmx.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

public abstract class ExportUtils {

	/**
	 * Accepts directories and "*.export" files.
	 */
	public static final FileFilter EXPORT_FILTER = new ExportFileFilter();

	/**
	 * Returns the Config list objects themselves for the first four kinds, so changes to the
	 * result reach the configuration. An unmatched kind gives an empty list.
	 */
	public static List<? extends LabeledItem> itemsOf(ExportKind kind) {
		if (kind == ExportKind.PARSERS) {
			return Config.parsers;
		} else if (kind == ExportKind.BOOKMARKS) {
			return Config.bookmarks;
		} else if (kind == ExportKind.WORKSPACES) {
			return Config.workspaces;
		} else if (kind == ExportKind.ACCOUNTS) {
			return Config.accounts;
		} else if (kind == ExportKind.LEVELS) {
			return new ArrayList<>(com.tortaria.logmx.business.LevelManager.getExportableLevels());
		} else if (kind == ExportKind.STATISTICS) {
			List list = new ArrayList<>(1);
			list.add(Config.chartSettings);
			return list;
		}
		return new ArrayList<>();
	}

	public static Map<ExportKind, List<? extends Exportable>> itemsByKind(
			List<ExportKind> kinds)
	{
		Map result = new HashMap<>(kinds.size());
		for (ExportKind kind : kinds) {
			result.put(kind, itemsOf(kind));
		}
		return result;
	}

	public static Map<ExportKind, Integer> countItems() {
		List<ExportKind> kinds = new ArrayList<ExportKind>();
		kinds.add(ExportKind.PARSERS);
		kinds.add(ExportKind.BOOKMARKS);
		kinds.add(ExportKind.WORKSPACES);
		kinds.add(ExportKind.ACCOUNTS);
		kinds.add(ExportKind.LEVELS);
		kinds.add(ExportKind.STATISTICS);
		Map<ExportKind, List<? extends Exportable>> items = itemsByKind(kinds);
		Map<ExportKind, Integer> result =
				new HashMap<ExportKind, Integer>(items.size());
		for (Map.Entry<ExportKind, List<? extends Exportable>> entry : items
				.entrySet())
		{
			result.put(entry.getKey(), totalCount(entry.getValue()));
		}
		return result;
	}

	public static int countOf(Exportable item) {
		if (item instanceof BookmarkNode) {
			return BookmarkNode.count((BookmarkNode) item);
		}
		return 1;
	}

	public static int totalCount(List<? extends Exportable> items) {
		int result = 0;
		for (Exportable item : items) {
			result += countOf(item);
		}
		return result;
	}

	/**
	 * Only bookmarks are read element by element through job.read, since one node may count as
	 * several items. If reading fails, the stack trace is printed and the plain element count is
	 * returned.
	 */
	public static int countNodes(
			ArrayNode json,
			ExportKind kind,
			ImportJob<?> job)
	{
		if (kind != ExportKind.BOOKMARKS) {
			return json.size();
		}
		try {
			int result = 0;
			for (int i = 0; i < json.size(); i++) {
				result += countOf(job.read(json.get(i), kind));
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return json.size();
		}
	}
}
