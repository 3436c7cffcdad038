/*
 * Merges log files into one tab, appended in source order or interlaced by date, and covers the
 * merge menu items, the warnings for a missing file or undated entries, and tail mode. Each merged
 * row keeps its source file name, and rows shows number, message and file for every entry. The
 * merges that stop on a dialog run in the background, so this thread can answer them.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.GuiTestSupport.answerDialog;
import static unnamed.GuiTestSupport.inBackground;
import static unnamed.GuiTestSupport.waitFor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.business.LogEntry;

class FileMergerTest {

	@TempDir
	static Path dir;
	static MainFrame frame;
	static String first, second, undated;

	@BeforeAll
	static void start() throws Exception {
		// first and second interlace by time, with one tie at 10:00:03, while two lines of undated
		// carry dates that do not exist.
		first = Files.writeString(dir.resolve("first.log"), "2026-12-17 10:00:01 INFO [t] a.A - f1\n"
				+ "2026-12-17 10:00:03 INFO [t] a.A - f2\n" + "2026-12-17 10:00:05 INFO [t] a.A - f3\n").toString();
		second = Files.writeString(dir.resolve("second.log"), "2026-12-17 10:00:02 INFO [t] b.B - s1\n"
				+ "2026-12-17 10:00:03 INFO [t] b.B - s2\n").toString();
		undated = Files.writeString(dir.resolve("undated.log"), "2026-02-30 10:00:00 INFO [t] c.C - u1\n"
				+ "2026-02-31 10:00:00 INFO [t] c.C - u2\n" + "2026-12-17 10:00:00 INFO [t] c.C - u3\n").toString();
		frame = GuiTestSupport.start(dir);
	}

	@AfterEach
	void closeTabs() {
		GuiTestSupport.closeTabs();
	}

	static String rows(final LogView view) {
		return view.getEntries().stream().map(e -> e.getNumber() + ":" + e.getMessage() + "@" + e.getFile())
				.collect(Collectors.joining(" "));
	}

	static Header header() {
		return Header.createDefault();
	}

	@Test
	void mergeFilesAppendedFromTheMenu() throws Exception {
		SwingUtilities.invokeLater(() -> frame.getJMenuBar().getMenu(0).getItem(1).doClick());
		answerDialog(JOptionPane.OK_OPTION, first + "\n" + second);
		waitFor(() -> frame.getViews().size() == 1 && frame.getViews().get(0).isLoaded(), 5000);
		final LogView view = frame.getViews().get(0);
		assertEquals(TabType.TYPE_FILE_MERGE, view.getType());
		assertEquals("merge://" + first + ";" + second, view.getUrl());
		assertEquals("1:f1@first.log 2:f2@first.log 3:f3@first.log 4:s1@second.log 5:s2@second.log", rows(view));
		// Column 6 shows the source file of each row.
		assertEquals("second.log", frame.getEntriesTable().getValueAt(4, 6));
	}

	@Test
	void interlacedByDateWithTiesInSourceOrder() {
		final LogView view = new FileMerger().mergeFiles(List.of(first, second), MergeType.MERGE_TYPE_INTERLACED, false,
				null, header());
		// On the 10:00:03 tie, f2 comes before s2 because first is listed before second.
		assertEquals("1:f1@first.log 2:s1@second.log 3:f2@first.log 4:s2@second.log 5:f3@first.log", rows(view));
	}

	@Test
	void aMissingFileAsksToGoOn() throws Exception {
		final String missing = dir.resolve("missing.log").toString();
		final LogView[] merged = new LogView[1];
		Thread merge = inBackground(() -> merged[0] = new FileMerger().mergeFiles(List.of(first, missing, second), null,
				false, null, header()));
		// YES goes on without the missing file, so 3 + 2 = 5 entries are merged. NO, followed by
		// OK on the next message, leaves no tab.
		assertTrue(answerDialog(JOptionPane.YES_OPTION).contains("missing.log"));
		merge.join();
		assertEquals(5, merged[0].getEntries().size());
		closeTabs();

		merge = inBackground(() -> new FileMerger().mergeFiles(List.of(first, missing, second), null, false, null, header()));
		answerDialog(JOptionPane.NO_OPTION);
		answerDialog(JOptionPane.OK_OPTION);
		merge.join();
		assertEquals(0, frame.getViews().size());
	}

	@Test
	void missingDatesWarnOnceWhenNotAskedAgain() throws Exception {
		final LogView[] merged = new LogView[1];
		final Thread merge = inBackground(() -> merged[0] = new FileMerger().mergeFiles(List.of(undated, second),
				MergeType.MERGE_TYPE_INTERLACED, false, null, header()));
		waitFor(() -> GuiTestSupport.showingPane() != null, 5000);
		// Ticking the pane's checkbox before answering is why the second undated line raises no
		// second warning: after YES no pane is showing, and all 5 entries of undated and second
		// are merged.
		MainFrame.onEdt(() -> StatisticsDialogTest.find(GuiTestSupport.showingPane(), JCheckBox.class, c -> true).setSelected(true));
		assertTrue(StatisticsDialogTest.find(GuiTestSupport.showingPane(), javax.swing.JLabel.class, l -> true).getText()
				.contains("was not able to get absolute date"));
		answerDialog(JOptionPane.YES_OPTION);
		merge.join();
		assertEquals(5, merged[0].getEntries().size());
		assertNull(GuiTestSupport.showingPane());
	}

	@Test
	void tailOnAMergeStaysAnEvaluationLimit() throws Exception {
		final Header header = header();
		header.tailMode = true;
		final LogView[] merged = new LogView[1];
		final Thread merge = inBackground(() -> merged[0] = new FileMerger().mergeFiles(List.of(first, second), null, false,
				null, header));
		// A merge in tail mode stops with a message naming the evaluation version, returns null
		// and opens no tab.
		assertTrue(answerDialog(JOptionPane.OK_OPTION).contains("evaluation version"));
		merge.join();
		assertNull(merged[0]);
		assertEquals(0, frame.getViews().size());
	}

	@Test
	void openTabsMergeIntoANewTab() throws Exception {
		frame.load(first, header());
		frame.load(second, header());
		// Item 2 of the first menu merges the open tabs into a third one, and the first tab keeps
		// its own 3 entries numbered from 1.
		MainFrame.onEdt(() -> frame.getJMenuBar().getMenu(0).getItem(2).doClick());
		waitFor(() -> frame.getViews().size() == 3, 5000);
		assertEquals("1:f1@first.log 2:f2@first.log 3:f3@first.log 4:s1@second.log 5:s2@second.log",
				rows(frame.getViews().get(2)));
		assertEquals(3, frame.getViews().get(0).getEntries().size());
		assertEquals(1, frame.getViews().get(0).getEntries().get(0).getNumber());
	}

	@Test
	void currentTabLeadsWhenAddedFirst() {
		frame.load(second, header());
		// With the flag true, the current tab, second, comes first and the listed file follows,
		// numbered on from 3.
		final LogView view = new FileMerger().mergeFiles(List.of(first), MergeType.MERGE_TYPE_APPENDED, true, null,
				header());
		assertEquals("1:s1@second.log 2:s2@second.log 3:f1@first.log 4:f2@first.log 5:f3@first.log", rows(view));
		final List<LogEntry> entries = view.getEntries();
		assertEquals(5, entries.get(4).getNumber());
	}
}
