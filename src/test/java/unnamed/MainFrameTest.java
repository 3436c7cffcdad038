/*
 * Exercises the main window on a four-entry log written into a temporary base directory: opening
 * from the command line, the columns and a multi-line entry, reading a gzip copy, a missing file,
 * tailing, case-insensitive find and marking. One program instance serves all tests, and every tab
 * is closed after each one.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.LogMX;

class MainFrameTest {

	/**
	 * Six lines but four entries: the exception and its stack line have no timestamp, so they join
	 * the third entry's message.
	 */
	static final String LOG = "2026-12-17 10:15:00.001 INFO [main] com.acme.App - starting\n"
			+ "2026-12-17 10:15:01.002 DEBUG [main] com.acme.db.Pool - pool size 4\n"
			+ "2026-12-17 10:15:02.123 ERROR [worker-1] com.acme.db.Pool - connection lost\n"
			+ "java.sql.SQLException: Timeout while reading\n"
			+ "\tat com.acme.db.Pool.get(Pool.java:42)\n"
			+ "2026-12-17 10:16:00.000 WARN [worker-2] com.acme.web.Handler - slow request\n";

	@TempDir
	static Path dir;
	static Path log;
	static MainFrame frame;

	@BeforeAll
	static void start() throws Exception {
		// Written before the program starts, so every test can open it from the base directory.
		log = Files.writeString(dir.resolve("app.log"), LOG);
		frame = GuiTestSupport.start(dir);
	}

	@AfterEach
	void closeTabs() {
		GuiTestSupport.closeTabs();
	}

	/**
	 * load returns once the entries are read, as callers compare them right away.
	 */
	static LogView open(final Path path) {
		return frame.load(path.toString(), Header.createDefault());
	}

	@Test
	void startsEmptyAndClosingEndsTheProgram() {
		assertTrue(frame.isShowing());
		assertEquals(WindowConstants.EXIT_ON_CLOSE, frame.getDefaultCloseOperation());
	}

	@Test
	void fileArgumentShowsOneRowPerEntry() throws Exception {
		// main called again on the running program opens the file in the same frame; the wait
		// needs one view that has finished loading.
		LogMX.main(new String[] { log.toString() });
		GuiTestSupport.waitFor(() -> frame.getViews().size() == 1 && frame.getViews().get(0).isLoaded(), 10000);
		final javax.swing.JTable table = frame.getEntriesTable();
		// Four rows, one per entry, not one per line.
		assertEquals(4, table.getRowCount());
		assertEquals(List.of("Number", "Message", "Level", "Emitter", "Thread", "Date", "File"),
				List.of(table.getColumnName(0), table.getColumnName(1), table.getColumnName(2), table.getColumnName(3),
						table.getColumnName(4), table.getColumnName(5), table.getColumnName(6)));
		// The number column holds the text "3" for row 2, so numbering starts at 1.
		assertEquals("3", table.getValueAt(2, 0));
		assertEquals("connection lost\njava.sql.SQLException: Timeout while reading\n\tat com.acme.db.Pool.get(Pool.java:42)",
				table.getValueAt(2, 1));
		assertEquals("ERROR", table.getValueAt(2, 2));
		assertEquals("com.acme.db.Pool", table.getValueAt(2, 3));
		assertEquals("worker-1", table.getValueAt(2, 4));
		assertEquals("2026-12-17 10:15:02.123", table.getValueAt(2, 5));
		assertEquals("app.log", table.getValueAt(2, 6));
	}

	@Test
	void gzipCopyGivesTheSameRowsAndAMissingFileNoTab() throws Exception {
		final Path gz = dir.resolve("app.log.gz");
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(gz.toFile()))) {
			out.write(LOG.getBytes());
		}
		// Both tabs stay open, and the gzip copy must give entries with the same messages in the
		// same order.
		final LogView plain = open(log);
		final LogView zipped = open(gz);
		assertEquals(2, frame.getViews().size());
		assertEquals(plain.getEntries().size(), zipped.getEntries().size());
		for (int i = 0; i < plain.getEntries().size(); i++)
			assertEquals(plain.getEntries().get(i).getMessage(), zipped.getEntries().get(i).getMessage());

		// A missing file shows a modal message naming it; opening runs on another thread so the
		// test can close the dialog, and no third tab appears.
		final Thread opening = GuiTestSupport.inBackground(() -> open(dir.resolve("missing.log")));
		assertTrue(GuiTestSupport.answerDialog(JOptionPane.OK_OPTION).contains("missing.log"));
		opening.join();
		assertEquals(2, frame.getViews().size());
	}

	@Test
	void tailShowsAppendedLinesOnlyWhileOn() throws Exception {
		final Path tailed = Files.writeString(dir.resolve("tail.log"), LOG);
		final LogView view = open(tailed);
		frame.getController().startTail(view, true, 200);
		// No line end yet: after 600 ms the half-written line must still not be an entry.
		Files.writeString(tailed, "2026-12-17 10:17:00 FATAL [main] com.acme.App - gi", StandardOpenOption.APPEND);
		Thread.sleep(600);
		assertEquals(4, view.getEntries().size(), "a line without its end is not read yet");
		Files.writeString(tailed, "ving up\n", StandardOpenOption.APPEND);
		// Once the line is ended, the fifth entry holds both halves and continues numbering at 5.
		GuiTestSupport.waitFor(() -> view.getFilteredEntries().size() == 5, 5000);
		assertEquals("giving up", view.getEntries().get(4).getMessage());
		assertEquals(5, view.getEntries().get(4).getNumber());

		frame.getController().stopTail(view);
		// With tailing stopped, a line appended now is not read within 800 ms.
		Files.writeString(tailed, "2026-12-17 10:18:00 INFO [main] com.acme.App - again\n", StandardOpenOption.APPEND);
		Thread.sleep(800);
		assertEquals(5, view.getEntries().size());
	}

	@Test
	void findKeepsEntriesHoldingTheTextInAnyCase() throws Exception {
		final LogView view = open(log);
		// "TIMEOUT" matches "Timeout" in the third entry's second line, so one entry is found and
		// row 2 is selected.
		MainFrame.onEdt(() -> frame.find("TIMEOUT"));
		final List<FoundEntry> found = SearchManager.getInstance().getFoundEntries();
		assertEquals(1, found.size());
		assertEquals(view.getEntries().get(2), found.get(0).getEntry());
		assertEquals(2, frame.getEntriesTable().getSelectedRow());

		// A search with no match shows a modal message, so it runs on another thread; it also
		// empties the found entries.
		final Thread finding = GuiTestSupport.inBackground(() -> frame.find("nowhere"));
		assertTrue(GuiTestSupport.answerDialog(JOptionPane.OK_OPTION).contains("not found"));
		finding.join();
		assertTrue(SearchManager.getInstance().getFoundEntries().isEmpty());
	}

	@Test
	void markTogglesTheSelectedEntry() throws Exception {
		final LogView view = open(log);
		// Row 1 is selected first because marking acts on the selection; a second mark on the same
		// row unmarks it.
		MainFrame.onEdt(() -> frame.getEntriesTable().setRowSelectionInterval(1, 1));
		MainFrame.onEdt(frame::markSelectedEntry);
		assertEquals(List.of(view.getEntries().get(1)), view.getMarkManager().getMarkedEntries());
		MainFrame.onEdt(frame::markSelectedEntry);
		assertTrue(view.getMarkManager().getMarkedEntries().isEmpty());
	}
}
