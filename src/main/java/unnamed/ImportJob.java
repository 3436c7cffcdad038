package unnamed;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.tortaria.logmx.Config;
import com.tortaria.logmx.LogMX;
import com.tortaria.logmx.util.Dialogs;
import com.tortaria.logmx.util.Throwables;

/**
 * Reads an export file back: the items of one kind, or of every kind when none is given, join the
 * settings; an item whose name is already there is kept or replaced as the policy says. The parsers
 * kind also brings their sources and classes into the base directory.
 */
public final class ImportJob<T extends Exportable> {

	private static final Map<ExportKind, Class<? extends Exportable>> TYPES = Map.of(ExportKind.PARSERS, ParserEntry.class,
			ExportKind.BOOKMARKS, BookmarkNode.class, ExportKind.WORKSPACES, Workspace.class, ExportKind.ACCOUNTS,
			UserAccount.class, ExportKind.LEVELS, com.tortaria.logmx.business.Level.class, ExportKind.STATISTICS,
			ChartSettings.class);

	private final File file;
	private final LocalConflictPolicy policy;
	private final ExportKind kind;
	private final List<BookmarkNode> bookmarks;
	private final Window parent;
	private int imported;

	/**
	 * @param bookmarks the list that imported bookmarks join
	 */
	public ImportJob(File file, LocalConflictPolicy policy, ExportKind kind, List<BookmarkNode> bookmarks, Window parent) {
		this.file = file;
		this.policy = policy;
		this.kind = kind;
		this.bookmarks = bookmarks;
		this.parent = parent;
	}

	/** Imports the file, then tells how many items were imported, or the error */
	public final void execute() {
		try (ZipFile zip = new ZipFile(file)) {
			final ZipEntry entry = zip.getEntry("logmx.export");
			if (entry == null) {
				throw new ImportException("\"" + file + "\" is not an export file.");
			}
			final ExportData data;
			try (InputStream in = zip.getInputStream(entry)) {
				data = ExportData.fromJson(JsonNodes.getMapper().readTree(in));
			}
			for (ExportKind k : ExportKind.values()) {
				final ArrayNode section = data.getSection(k.toString());
				if (section != null && (kind == null || kind == k)) {
					for (JsonNode item : section) {
						add(k, read(item, k));
					}
				}
			}
			if (kind == null || kind == ExportKind.PARSERS) {
				extractParserFiles(zip);
			}
		} catch (Exception ex) {
			Dialogs.showError("Error while importing \"" + file + "\":\n\n" + Throwables.toDisplayString(ex), parent);
			return;
		}
		Dialogs.showInfo(imported + " item(s) imported from \"" + file + "\".", parent);
	}

	/** Writes the entries under src/ and classes/, which ZipExporter adds for the parsers, into the base directory */
	private static void extractParserFiles(ZipFile zip) throws IOException {
		final Path base = Path.of(LogMX.getBaseDirectory()).toAbsolutePath().normalize();
		for (ZipEntry entry : Collections.list(zip.entries())) {
			final Path to = base.resolve(entry.getName()).normalize();
			if (!entry.isDirectory() && (to.startsWith(base.resolve("src")) || to.startsWith(base.resolve("classes")))) {
				Files.createDirectories(to.getParent());
				try (InputStream in = zip.getInputStream(entry)) {
					Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** @return the item of that kind written in the JSON */
	public final Exportable read(JsonNode json, ExportKind kind) throws Exception {
		return JsonNodes.getMapper().treeToValue(json, TYPES.get(kind));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void add(ExportKind k, Exportable item) {
		if (k == ExportKind.STATISTICS) {
			Config.chartSettings = (ChartSettings) item;
			imported++;
			return;
		}
		final List list = k == ExportKind.BOOKMARKS ? bookmarks : k == ExportKind.PARSERS ? Config.parsers
				: k == ExportKind.WORKSPACES ? Config.workspaces : k == ExportKind.ACCOUNTS ? Config.accounts : null;
		if (list == null) {
			return; // the levels are fixed
		}
		final String title = ((LabeledItem) item).getTitle();
		for (int i = 0; i < list.size(); i++) {
			if (title.equals(((LabeledItem) list.get(i)).getTitle())) {
				if (policy == LocalConflictPolicy.REPLACE_LOCAL || policy == LocalConflictPolicy.ASK && Dialogs.confirm(
						"\"" + title + "\" is already there. Replace it?", parent) == javax.swing.JOptionPane.YES_OPTION) {
					list.set(i, item);
					imported++;
				}
				return;
			}
		}
		list.add(item);
		imported++;
	}
}
