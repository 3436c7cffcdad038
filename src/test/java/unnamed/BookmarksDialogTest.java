/*
 * Drives the bookmarks dialog of a running main frame through its actions, its column sorter, its
 * drag-and-drop handler and the bookmark export and import jobs. After each step it checks the
 * bookmark tree, Config.bookmarks or the open tabs. The two log files and the frame are created
 * once in start and shared by every test, so each test sets Config.bookmarks itself before opening
 * the dialog, and closeTabs empties the tabs after it. Actions are queued with run so the test
 * thread stays free to answer the input dialogs they open through answerDialog. settle then lets
 * the queued work finish before the tree is read.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.GuiTestSupport.answerDialog;
import static unnamed.GuiTestSupport.inBackground;
import static unnamed.GuiTestSupport.waitFor;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.Config;

class BookmarksDialogTest {

	@TempDir
	static Path dir;
	static String log1, log2;
	static MainFrame frame;
	static BookmarksDialog dialog;

	@BeforeAll
	static void start() throws Exception {
		log1 = Files.writeString(dir.resolve("one.log"), MainFrameTest.LOG).toString();
		log2 = Files.writeString(dir.resolve("two.log"), MainFrameTest.LOG).toString();
		frame = GuiTestSupport.start(dir);
		dialog = BookmarksDialog.getInstance();
	}

	@AfterEach
	void closeTabs() {
		GuiTestSupport.closeTabs();
	}

	/**
	 * An empty task is first passed through MainFrame.onEdt, then the real task is queued with
	 * invokeLater, which returns at once; a blocking call here would stall the test while the task
	 * waits on a dialog that only this thread can answer.
	 */
	static void run(final Runnable task) throws Exception {
		MainFrame.onEdt(() -> {
		});
		SwingUtilities.invokeLater(task);
	}

	/**
	 * showDialog is queued, and the test polls isShowing for up to 5000 ms so later steps only
	 * start once the dialog is on screen.
	 */
	static void openDialog() throws Exception {
		run(dialog::showDialog);
		waitFor(dialog::isShowing, 5000);
	}

	/**
	 * Row numbers count the root row, so row 1 is the first child of the root, as the edit step
	 * below shows by renaming "A".
	 */
	static void select(final int row) throws Exception {
		MainFrame.onEdt(() -> dialog.selectRow(row));
	}

	static List<String> names(final List<BookmarkNode> nodes) {
		return nodes.stream().map(BookmarkNode::getName).collect(Collectors.toList());
	}

	static List<BookmarkNode> roots() {
		return dialog.bookmarkTable.getRootChildren();
	}

	/**
	 * The 100 ms sleep gives an answered input dialog time to close and its action time to run;
	 * the empty onEdt task then drains what is still queued.
	 */
	static void settle() throws Exception {
		Thread.sleep(100);
		MainFrame.onEdt(() -> {
		});
	}

	@Test
	void editSortSaveAndOpenBookmarks() throws Exception {
		// Starting from an empty list makes the two adds and the new folder give exactly A, b, F
		// at the root.
		Config.bookmarks = new ArrayList<>();
		openDialog();
		run(() -> dialog.getAddAction().actionPerformed(null));
		// The bookmark dialog takes a name and a URL, while the folder dialog below takes only a
		// name.
		answerDialog(JOptionPane.OK_OPTION, "A", log1);
		settle();
		run(() -> dialog.getAddAction().actionPerformed(null));
		answerDialog(JOptionPane.OK_OPTION, "b", log2);
		settle();
		run(() -> dialog.getNewFolderAction().actionPerformed(null));
		answerDialog(JOptionPane.OK_OPTION, "F");
		settle();
		assertEquals(List.of("A", "b", "F"), names(roots()));

		// Row 1 is "A", which the edit renames to a2; row 2 is then b, whose duplicate "Copy of b"
		// is inserted directly after it.
		select(1);
		run(() -> dialog.getEditAction().actionPerformed(null));
		answerDialog(JOptionPane.OK_OPTION, "a2", log1);
		settle();
		select(2);
		run(() -> dialog.getDuplicateAction().actionPerformed(null));
		settle();
		assertEquals(List.of("a2", "b", "Copy of b", "F"), names(roots()));
		// Row 3 is the copy, and YES confirms its deletion.
		select(3);
		run(() -> dialog.getDeleteAction().actionPerformed(null));
		answerDialog(JOptionPane.YES_OPTION);
		settle();
		assertEquals(List.of("a2", "b", "F"), names(roots()));

		// The sorter is picked out of the header's mouse listeners by type, so header clicks can
		// be simulated without mouse events.
		final TableSortHandler sorter = (TableSortHandler) List.of(dialog.bookmarkTable.getTableHeader().getMouseListeners())
				.stream().filter(l -> l instanceof TableSortHandler).findFirst().get();
		// Two clicks on the name column give descending order ignoring case, F > b > a2, and while
		// that sort is shown add and new-folder are disabled.
		MainFrame.onEdt(() -> sorter.headerClicked(0));
		MainFrame.onEdt(() -> sorter.headerClicked(0));
		assertEquals(List.of("F", "b", "a2"), names(roots()));
		assertFalse(dialog.getAddAction().isEnabled());
		assertFalse(dialog.getNewFolderAction().isEnabled());
		MainFrame.onEdt(() -> sorter.headerClicked(1));
		// Ascending by URL puts the folder, whose URL is empty, before one.log (a2) and two.log
		// (b).
		assertEquals(List.of("F", "a2", "b"), names(roots()), "by URL, the folder's empty one first");
		// Two more clicks on the same column go from ascending to descending and then back to the
		// unsorted tree order, which enables add again.
		MainFrame.onEdt(() -> sorter.headerClicked(1));
		MainFrame.onEdt(() -> sorter.headerClicked(1));
		assertEquals(List.of("a2", "b", "F"), names(roots()));
		assertTrue(dialog.getAddAction().isEnabled());

		// The default button closes the dialog and stores the list in Config.bookmarks, and
		// Config.load reading the same order back into an emptied list shows it was also written
		// to disk.
		MainFrame.onEdt(() -> dialog.getRootPane().getDefaultButton().doClick());
		waitFor(() -> !dialog.isShowing(), 5000);
		settle();
		assertEquals(List.of("a2", "b", "F"), names(Config.bookmarks));
		Config.bookmarks = new ArrayList<>();
		Config.load();
		assertEquals(List.of("a2", "b", "F"), names(Config.bookmarks));

		MainFrame.onEdt(() -> frame.getBookmarksMenu().update());
		// Item 4 of the rebuilt menu is the bookmark b, and clicking it opens log2 in the only
		// tab.
		final JMenuItem item = frame.getBookmarksMenu().getItem(4);
		assertEquals("b", item.getText());
		MainFrame.onEdt(item::doClick);
		waitFor(() -> frame.getViews().size() == 1 && frame.getViews().get(0).isLoaded(), 5000);
		assertEquals(log2, frame.getViews().get(0).getUrl());

		openDialog();
		run(() -> dialog.getAddAction().actionPerformed(null));
		answerDialog(JOptionPane.OK_OPTION, "c", log1);
		settle();
		// The added "c" is discarded because the dialog is hidden with setVisible(false) rather
		// than closed with the default button.
		MainFrame.onEdt(() -> dialog.setVisible(false));
		assertEquals(List.of("a2", "b", "F"), names(Config.bookmarks), "cancel keeps the saved list");

		openDialog();
		select(1);
		// Opening row 1 (a2, pointing at log1) closes the dialog and adds a second tab.
		run(() -> dialog.getOpenAction().actionPerformed(null));
		waitFor(() -> !dialog.isShowing() && frame.getViews().size() == 2, 5000);
		assertEquals(log1, frame.getViews().get(1).getUrl());
	}

	@Test
	void insertionPointFollowsTheSelection() throws Exception {
		Config.bookmarks = new ArrayList<>(List.of(new BookmarkNode(new Bookmark("a", "x")), new BookmarkNode("F")));
		openDialog();
		final InsertionPoint[] point = new InsertionPoint[1];
		// With no selection the insertion point is the root at its end: index 2, its child count.
		MainFrame.onEdt(() -> dialog.bookmarkTable.clearSelection());
		MainFrame.onEdt(() -> point[0] = dialog.getInsertionPoint(true));
		assertEquals("Bookmarks", point[0].node.getName());
		assertEquals(2, point[0].index);
		select(2);
		// Row 2 is folder F; with true the point goes into F at index 0, and with false it stays
		// in the root right after F, at index 2.
		MainFrame.onEdt(() -> point[0] = dialog.getInsertionPoint(true));
		assertEquals("F", point[0].node.getName());
		assertEquals(0, point[0].index);
		MainFrame.onEdt(() -> point[0] = dialog.getInsertionPoint(false));
		assertEquals("Bookmarks", point[0].node.getName());
		assertEquals(2, point[0].index);
		select(1);
		// Row 1 is a bookmark, so even with true the point is right after it in the root, at index
		// 1.
		MainFrame.onEdt(() -> point[0] = dialog.getInsertionPoint(true));
		assertEquals(1, point[0].index);
		MainFrame.onEdt(() -> dialog.setVisible(false));
	}

	/** Drags the node of a row (none for -1) over a point of the table, then drops it, copying or moving */
	static void dragAndDrop(final int row, final Point at, final int action) throws Exception {
		final BookmarkTable table = dialog.bookmarkTable;
		// The handler is read from the table's private highlighter field, and its dragPath and
		// dragNode are set directly as a drag started in this table would set them; for row -1
		// getPathForRow gives null, so both stay null.
		final Field highlighter = BookmarkTable.class.getDeclaredField("highlighter");
		highlighter.setAccessible(true);
		final BookmarkDragHandler handler = (BookmarkDragHandler) highlighter.get(table);
		final TreePath path = table.getTree().getPathForRow(row);
		for (final String name : new String[] { "dragPath", "dragNode" }) {
			final Field f = BookmarkDragHandler.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(handler, name.equals("dragPath") || path == null ? path : path.getLastPathComponent());
		}
		final java.awt.dnd.DropTargetContext context = table.getDropTarget().getDropTargetContext();
		MainFrame.onEdt(() -> {
			// dragOver and drop are sent at the same point within one event-thread task.
			handler.dragOver(new DropTargetDragEvent(context, at, action, DnDConstants.ACTION_COPY_OR_MOVE));
			handler.drop(new DropTargetDropEvent(context, at, action, DnDConstants.ACTION_COPY_OR_MOVE));
		});
	}

	@Test
	void dropGoesIntoAFolderOrBetweenRows() throws Exception {
		Config.bookmarks = new ArrayList<>(List.of(new BookmarkNode(new Bookmark("a", "x")),
				new BookmarkNode(new Bookmark("b", "y")), new BookmarkNode("F")));
		openDialog();
		// Dropping at the vertical middle of row 3, folder F, moves row 1 (a) into the folder.
		final java.awt.Rectangle folder = dialog.bookmarkTable.getCellRect(3, 0, true);
		dragAndDrop(1, new Point(5, folder.y + folder.height / 2), DnDConstants.ACTION_MOVE);
		assertEquals(List.of("b", "F"), names(roots()));
		assertEquals(List.of("a"), names(roots().get(1).getChildren()));

		// After the move the rows are root, b, F and then a inside F, so row 3 is a; dropping it
		// one pixel below the top of row 1 copies it above b, while the original stays in F.
		final java.awt.Rectangle first = dialog.bookmarkTable.getCellRect(1, 0, true);
		dragAndDrop(3, new Point(5, first.y + 1), DnDConstants.ACTION_COPY);
		assertEquals(List.of("a", "b", "F"), names(roots()), "copied above b");
		assertEquals(List.of("a"), names(roots().get(2).getChildren()));

		// a drag from another application or table: no gesture here set what is dragged
		dragAndDrop(-1, new Point(5, first.y + 3), DnDConstants.ACTION_COPY);
		// With no dragged node set, the drop leaves the tree unchanged.
		assertEquals(List.of("a", "b", "F"), names(roots()));
		MainFrame.onEdt(() -> dialog.setVisible(false));
	}

	@Test
	void bookmarksExportAndImportByPolicy() throws Exception {
		Config.bookmarks = new ArrayList<>(List.of(new BookmarkNode(new Bookmark("a", "x")), new BookmarkNode("F")));
		Config.bookmarks.get(1).getChildren().add(new BookmarkNode(new Bookmark("in", "z")));
		openDialog();
		final File file = dir.resolve("marks.export").toFile();
		// The export asks for a path, given here without the .export extension that the import
		// below finds on disk, and a comment. The count, 2, covers bookmarks a and in but not
		// folder F.
		run(dialog::exportBookmarks);
		answerDialog(JOptionPane.OK_OPTION, file.getPath().replace(".export", ""), "nightly");
		assertTrue(answerDialog("OK").contains("2 bookmarks exported"));
		settle();

		MainFrame.onEdt(() -> {
			// The root is emptied and the tree redrawn so the import has to restore everything.
			roots().clear();
			dialog.bookmarkTable.refreshTree(false);
		});
		run(dialog::importBookmarks);
		answerDialog(JOptionPane.OK_OPTION, file.getPath());
		// Here the count, 2, is the root items a and F, with "in" restored inside F.
		assertTrue(answerDialog(JOptionPane.OK_OPTION).startsWith("2 item(s) imported"));
		settle();
		assertEquals(List.of("a", "F"), names(roots()));
		assertEquals(List.of("in"), names(roots().get(1).getChildren()));
		MainFrame.onEdt(() -> dialog.setVisible(false));

		// Against a local bookmark "a" pointing at "old", KEEP_LOCAL keeps "old" and adds F,
		// giving 2 items; REPLACE_LOCAL then takes URL x from the file, and the size stays 2.
		final List<BookmarkNode> target = new ArrayList<>(List.of(new BookmarkNode(new Bookmark("a", "old"))));
		importInto(target, LocalConflictPolicy.KEEP_LOCAL, file);
		assertEquals("old", target.get(0).getUrl());
		assertEquals(2, target.size());
		importInto(target, LocalConflictPolicy.REPLACE_LOCAL, file);
		assertEquals("x", target.get(0).getUrl());
		assertEquals(2, target.size());
	}

	static void importInto(final List<BookmarkNode> target, final LocalConflictPolicy policy, final File file) throws Exception {
		// The job runs on a background thread because it shows a dialog that this thread answers
		// with OK; join then waits until the import has finished.
		final Thread job = inBackground(
				() -> new ImportJob<BookmarkNode>(file, policy, ExportKind.BOOKMARKS, target, null).execute());
		answerDialog(JOptionPane.OK_OPTION);
		job.join();
	}

	@Test
	void everyOptionExportsAndImportsIntoAFreshBase() throws Exception {
		Config.bookmarks = new ArrayList<>(List.of(new BookmarkNode(new Bookmark("a", "x"))));
		Config.accounts = new ArrayList<>(List.of(new UserAccount("joe", "127.0.0.1", "secret", null, null)));
		Config.workspaces = new ArrayList<>(List.of(new Workspace("w", List.of("x", "y"))));
		// The "gone" entry names a class that is never compiled, while MyParser is compiled below
		// into dir/classes against the test class path.
		Config.parsers.add(new ParserEntry("mine", new ParserDefinition("org.me.MyParser")));
		Config.parsers.add(new ParserEntry("gone", new ParserDefinition("org.me.Gone")));
		final Path src = Files.createDirectories(dir.resolve("src/org/me")).resolve("MyParser.java");
		Files.writeString(src, "package org.me;\npublic class MyParser extends com.tortaria.logmx.mgr.LogFileParser {\n"
				+ "  public com.tortaria.logmx.business.LogEntry parseLine(String l, com.tortaria.logmx.business.LogEntry p) throws Exception {\n"
				+ "    return new com.tortaria.logmx.mgr.DefaultLogParser().parseLine(l, p);\n  }\n"
				+ "  public String getParserName() { return \"Mine\"; }\n}\n");
		assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
				System.getProperty("java.class.path"), "-d", dir.resolve("classes").toString(), src.toString()));
		Config.chartSettings.chartType = ChartType.ACTIVITY;
		Config.chartSettings.distributionField = new DefaultField(3);
		final File file = dir.resolve("all.export").toFile();
		final Thread export = inBackground(() -> new ZipExporter(file, "all", frame)
				.exportAll(ExportUtils.itemsByKind(List.of(ExportKind.values()))));
		assertTrue(answerDialog(JOptionPane.OK_OPTION).contains("password"));
		assertTrue(answerDialog(JOptionPane.OK_OPTION).contains("Gone.class"));
		assertTrue(answerDialog("OK").startsWith("Options exported"));
		export.join();

		Config.bookmarks = new ArrayList<>();
		Config.accounts = new ArrayList<>();
		Config.workspaces = new ArrayList<>();
		// subList(1, 3) removes the two parser entries added above, leaving the entry at index 0.
		Config.parsers.subList(1, 3).clear();
		Config.chartSettings = ChartSettings.createDefault();
		// The import writes the parser source under base.dir, which points to an empty "fresh"
		// directory until the finally block restores it.
		System.setProperty("base.dir", Files.createDirectories(dir.resolve("fresh")).toString());
		try {
			final Thread job = inBackground(
					() -> new ImportJob<Exportable>(file, LocalConflictPolicy.KEEP_LOCAL, null, Config.bookmarks, null).execute());
			answerDialog(JOptionPane.OK_OPTION);
			job.join();
			assertTrue(Files.exists(dir.resolve("fresh/src/org/me/MyParser.java")));
			// With the imported entry at index 0, log1 is parsed by MyParser; the move is undone
			// right away so index 1 still holds it for the check below.
			Config.parsers.add(0, Config.parsers.remove(1));
			assertEquals("org.me.MyParser", frame.load(log1, Header.createDefault()).getParser().getClass().getName());
			Config.parsers.add(1, Config.parsers.remove(0));
		} finally {
			System.setProperty("base.dir", dir.toString());
		}
		// Bookmarks, the account password, workspace URLs, the parser class and both chart
		// settings all come back from the file.
		assertEquals(List.of("a"), names(Config.bookmarks));
		assertEquals("secret", Config.accounts.get(0).getPassword());
		assertEquals(List.of("x", "y"), Config.workspaces.get(0).getUrls());
		assertEquals("org.me.MyParser", Config.parsers.get(1).parser.getClassName());
		assertEquals(ChartType.ACTIVITY, Config.chartSettings.chartType);
		assertEquals(new DefaultField(3), Config.chartSettings.distributionField);
		// The imported parser entries are removed so later tests see the original list.
		Config.parsers.subList(1, 3).clear();
	}
}
