/*
 * Combines level, emitter and detailed filters on a loaded log, then saves, names, reloads and
 * re-applies them through FilterManager and the filters menu. filtered sets all three kinds on the
 * shared five-line log. closeTabs also empties Config.savedFilters, so each test starts with no
 * saved filter. Dialogs raised from the event thread are handled by running the call in the
 * background and answering here.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.GuiTestSupport.answerDialog;
import static unnamed.GuiTestSupport.inBackground;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.Config;
import com.tortaria.logmx.business.DetailedFilter;
import com.tortaria.logmx.business.SavedFilter;

class FilterManagerTest {

	@TempDir
	static Path dir;
	static MainFrame frame;
	static String log;

	@BeforeAll
	static void start() throws Exception {
		// Of the five lines, one is DEBUG, one is from emitter a.B and one does not contain
		// "timeout", so the filters in filtered leave lines two and four.
		log = Files.writeString(dir.resolve("filter.log"), "2026-12-17 10:00:01 DEBUG [t] a.A - timeout one\n"
				+ "2026-12-17 10:00:02 INFO [t] a.A - timeout two\n" + "2026-12-17 10:00:03 INFO [t] a.B - timeout three\n"
				+ "2026-12-17 10:00:04 WARN [t] b.C - timeout four\n" + "2026-12-17 10:00:05 WARN [t] b.C - other\n")
				.toString();
		frame = GuiTestSupport.start(dir);
	}

	@AfterEach
	void closeTabs() {
		GuiTestSupport.closeTabs();
		Config.savedFilters = new ArrayList<>();
	}

	static List<String> shown(final LogView view) {
		return view.getFilteredEntries().stream().map(e -> e.getMessage()).collect(Collectors.toList());
	}

	/** Unticks DEBUG, the emitter a.B and adds "Message matches timeout" */
	static LogView filtered() throws Exception {
		final LogView view = frame.load(log, Header.createDefault());
		MainFrame.onEdt(() -> StatisticsDialogTest.find(frame.getFilterPanel(), JCheckBox.class, b -> b.getText().equals("DEBUG"))
				.doClick());
		MainFrame.onEdt(() -> {
			final DefaultMutableTreeNode root = (DefaultMutableTreeNode) view.getEmitterTree().getModel().getRoot();
			// Child 1 of the root's first child is the node that hides a.B, as the restart test
			// confirms through getHiddenEmitters.
			view.getEmitterTree().toggle((DefaultMutableTreeNode) root.getChildAt(0).getChildAt(1));
			view.getFilterPane().addFilter(new DetailedFilter(new DefaultField(1), "timeout"));
		});
		return view;
	}

	@Test
	void levelsEmittersAndDetailedFiltersTogether() throws Exception {
		final LogView view = filtered();
		assertEquals(List.of("timeout two", "timeout four"), shown(view));
		// The first column of the first shown row is the entry number, "2".
		assertEquals("2", frame.getEntriesTable().getValueAt(0, 0));
	}

	@Test
	void savedFiltersGetTheNextFreeUntitledName() throws Exception {
		filtered();
		MainFrame.onEdt(frame::saveCurrentFilter);
		MainFrame.onEdt(frame::saveCurrentFilter);
		assertEquals(List.of("Untitled#1", "Untitled#2"),
				Config.savedFilters.stream().map(SavedFilter::getName).collect(Collectors.toList()));
		Config.savedFilters.remove(0);
		// With Untitled#1 removed, the lowest free number is used again instead of 3.
		assertEquals("Untitled#1", FilterManager.nextUntitledName());
	}

	@Test
	void aSavedFilterAppliesAgainAlsoAfterARestart() throws Exception {
		LogView view = filtered();
		MainFrame.onEdt(frame::saveCurrentFilter);
		closeTabs();
		Config.savedFilters = new ArrayList<>();
		// Config.load restores the saved filter from disk into an emptied list, and it shows up as
		// item 2 of the filters menu.
		Config.load();
		MainFrame.onEdt(frame::updateFiltersMenu);
		assertEquals("Untitled#1", frame.filtersMenu.getItem(2).getText());

		view = frame.load(log, Header.createDefault());
		// A fresh load shows all 5 entries until the saved filter is clicked, which restores the
		// detailed filter, the unticked DEBUG box and the hidden emitter.
		assertEquals(5, view.getFilteredEntries().size());
		MainFrame.onEdt(frame.filtersMenu.getItem(2)::doClick);
		assertEquals(List.of("timeout two", "timeout four"), shown(view));
		assertTrue(!StatisticsDialogTest.find(frame.getFilterPanel(), JCheckBox.class, b -> b.getText().equals("DEBUG")).isSelected());
		assertTrue(view.getEmitterTree().getHiddenEmitters().contains("a.B"));
	}

	@Test
	void nothingFilteredSavesNothing() throws Exception {
		frame.load(log, Header.createDefault());
		// Saving runs in the background because, with nothing filtered, it shows a message that
		// this thread answers; nothing is stored.
		final Thread save = inBackground(() -> MainFrame.onEdt(frame::saveCurrentFilter));
		assertTrue(answerDialog(JOptionPane.OK_OPTION).startsWith("No filtering element"));
		save.join();
		assertTrue(Config.savedFilters.isEmpty());
	}

	@Test
	void levelLimitsFollowTheFlips() {
		final LogView view = LogTab.createPlaceholder();
		// Each row holds seven level flags, and index 0 is false in every case.
		final boolean[][] cases = { { false, true, true, false, false, false, false }, // low shown: max 3
				{ false, false, false, true, true, true, true }, // high shown: min 3
				{ false, true, false, true, true, true, true } }; // two flips: no limit
		// -1 stands for no limit, and each pair is checked as min and max against the case with
		// the same index.
		final int[][] limits = { { -1, 3 }, { 3, -1 }, { -1, -1 } };
		((TabBase) view).emitterTree = new EmitterTree(view);
		((TabBase) view).filterPane = new FilterPane(view);
		for (int i = 0; i < cases.length; i++) {
			view.setShownLevels(cases[i]);
			final SavedFilter filter = FilterManager.buildFilter(view);
			assertEquals(limits[i][0], filter.getMinLevel(), "case " + i);
			assertEquals(limits[i][1], filter.getMaxLevel(), "case " + i);
		}
	}

	@Test
	void appliedFiltersAreCopies() throws Exception {
		final LogView view = frame.load(log, Header.createDefault());
		final SavedFilter saved = new SavedFilter();
		saved.getDetailedFilters().add(new DetailedFilter(new DefaultField(1), "four"));
		// Levels 1 to 6 are all shown, so only the detailed filter on "four" hides entries.
		saved.getShownLevels().addAll(List.of(1, 2, 3, 4, 5, 6));
		MainFrame.onEdt(() -> FilterManager.applyFilter(saved, view));
		assertEquals(List.of("timeout four"), shown(view));
		// The view holds its own copy of the detailed filter, not the saved object.
		assertNotSame(saved.getDetailedFilters().get(0), view.getDetailedFilters().get(0));
	}
}
