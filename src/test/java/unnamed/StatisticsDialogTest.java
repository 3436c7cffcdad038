/*
 * Drives the statistics dialog, opened from the Tools menu, over a 21-entry log and checks the
 * charts it draws: pies by level and by emitter package, entries per minute overall, compared by
 * emitter or refused for too many threads, each entry source, a numeric user field from a parser
 * compiled at run time, and settings saved and loaded. The helpers walk the Swing component tree
 * to find components by type and text, pick combo items by field value, and press OK, waiting for
 * the new chart window and returning its chart. All tests share one frame; after each, statistics
 * dialogs still around are disposed, tabs closed and chart settings reset.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.GuiTestSupport.waitFor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.PieDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.Config;

class StatisticsDialogTest {

	/**
	 * Two emitters in each of the packages a.x and b.y, which the package pie groups.
	 */
	static final String[] EMITTERS = { "a.x.One", "a.x.Two", "b.y.Three", "b.y.Four" };
	static final String[] LEVELS = { "INFO", "WARN", "ERROR" };

	@TempDir
	static Path dir;
	static MainFrame frame;
	static Path log;

	@BeforeAll
	static void start() throws Exception {
		final StringBuilder text = new StringBuilder();
		// For i = 10: minute 1, second 10, level WARN (10 % 3 = 1), emitter b.y.Three (10 % 4 =
		// 2), thread t10, message "took 10 ms".
		for (int i = 0; i < 21; i++) {
			// minute i / 7: 7 entries in each of 3 minutes; level i % 3; emitter i % 4; a duration of i
			text.append(String.format("2026-12-17 10:0%d:%02d.000 %s [t%d] %s - took %d ms%n", i / 7, i, LEVELS[i % 3], i,
					EMITTERS[i % 4], i));
		}
		log = Files.writeString(dir.resolve("stats.log"), text);
		frame = GuiTestSupport.start(dir);
	}

	@AfterEach
	void closeTabs() throws Exception {
		// Disposal runs on the Swing thread; chart settings are reset because the dialog keeps its
		// choices in Config.chartSettings, which the last test relies on.
		for (final Window window : Window.getWindows())
			if (window instanceof StatisticsDialog)
				MainFrame.onEdt(window::dispose);
		GuiTestSupport.closeTabs();
		Config.chartSettings = ChartSettings.createDefault();
	}

	static StatisticsDialog openStats() throws Exception {
		final List<Window> before = List.of(Window.getWindows());
		// invokeLater, not a direct click, since the dialog may block the thread that shows it;
		// the window list taken before lets showing() return only the new dialog.
		SwingUtilities.invokeLater(() -> frame.toolsMenu.getItem(0).doClick());
		final StatisticsDialog[] dialog = new StatisticsDialog[1];
		waitFor(() -> (dialog[0] = (StatisticsDialog) showing(StatisticsDialog.class, before)) != null, 5000);
		// Waits for the Swing events queued so far, so the dialog is filled in before the test
		// reads it.
		MainFrame.onEdt(() -> {
		});
		return dialog[0];
	}

	/**
	 * Windows in old are skipped, so a dialog from an earlier call is never returned again.
	 */
	static Window showing(final Class<?> type, final List<Window> old) {
		for (final Window window : Window.getWindows())
			if (type.isInstance(window) && window.isShowing() && !old.contains(window))
				return window;
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(final Container in, final Class<T> type, final Predicate<T> test) {
		for (final Component c : in.getComponents()) {
			if (type.isInstance(c) && test.test((T) c))
				return (T) c;
			if (c instanceof Container) {
				final T found = find((Container) c, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static AbstractButton button(final Container in, final String text) {
		final AbstractButton exact = find(in, AbstractButton.class, b -> text.equals(b.getText()));
		// The exact text wins before a prefix, so "Number of entries" gets its own button although
		// "Number of entries, compared by:" starts the same way.
		return exact != null ? exact : find(in, AbstractButton.class, b -> b.getText() != null && b.getText().startsWith(text));
	}

	/** Clicks the button of that text, then waits for the Swing thread */
	static void click(final Container in, final String text) throws Exception {
		MainFrame.onEdt(() -> button(in, text).doClick());
	}

	/** Selects the item of that name in the n-th combo of fields of the panel */
	static void choose(final Container panel, final int n, final String name) throws Exception {
		final List<JComboBox<?>> combos = new ArrayList<>();
		// add returns true, so the predicate is always false: find visits every combo box and the
		// list holds them in tree order, which n indexes.
		find(panel, JComboBox.class, c -> !combos.add(c));
		MainFrame.onEdt(() -> {
			final JComboBox<?> combo = combos.get(n);
			for (int i = 0; i < combo.getItemCount(); i++)
				if (combo.getItemAt(i) != null && name.equals(((ColumnKey) combo.getItemAt(i)).getValue()))
					combo.setSelectedIndex(i);
		});
	}

	/** Presses OK and returns the chart drawn */
	static JFreeChart ok(final StatisticsDialog dialog) throws Exception {
		final List<Window> before = List.of(Window.getWindows());
		// The window list is taken before the click, so the chart dialog found is the one this OK
		// opened.
		MainFrame.onEdt(() -> dialog.getOkButton().doClick());
		final ChartDialog[] chart = new ChartDialog[1];
		waitFor(() -> (chart[0] = (ChartDialog) showing(ChartDialog.class, before)) != null, 5000);
		// The window is disposed, but its chart field is still read and returned.
		MainFrame.onEdt(chart[0]::dispose);
		return chart[0].chart;
	}

	@SuppressWarnings("unchecked")
	static PieDataset<String> pie(final JFreeChart chart) {
		return (PieDataset<String>) ((PiePlot<?>) chart.getPlot()).getDataset();
	}

	/**
	 * Y values are cut to int, so averages compare as whole numbers.
	 */
	static List<Number> ys(final XYDataset data, final int series) {
		final List<Number> ys = new ArrayList<>();
		for (int i = 0; i < data.getItemCount(series); i++)
			ys.add(data.getY(series, i).intValue());
		return ys;
	}

	@Test
	void distributionPiesByLevelAndByPackage() throws Exception {
		frame.load(log.toString(), Header.createDefault());
		StatisticsDialog dialog = openStats();
		choose(dialog.distributionPanel, 0, "Level");
		final PieDataset<String> levels = pie(ok(dialog));
		assertEquals(3, levels.getItemCount());
		// ERROR is i % 3 == 2, true for 7 of the 21 entries.
		assertEquals(7, levels.getValue("ERROR").intValue());

		dialog = openStats();
		choose(dialog.distributionPanel, 0, "Emitter");
		// With emitters grouped by package, a.x gets i % 4 of 0 (6 entries) or 1 (5 entries), 11
		// in all.
		click(dialog.distributionPanel, "Process emitter");
		final PieDataset<String> packages = pie(ok(dialog));
		assertEquals(List.of("a.x", "b.y"), packages.getKeys());
		assertEquals(11, packages.getValue("a.x").intValue());
	}

	@Test
	void activityPerMinuteAndComparedByEmitter() throws Exception {
		frame.load(log.toString(), Header.createDefault());
		StatisticsDialog dialog = openStats();
		MainFrame.onEdt(() -> dialog.activityButton.doClick());
		click(dialog.activityPanel, "Number of entries");
		// Seven entries in each of the three minutes.
		assertEquals(List.of(7, 7, 7), ys(ok(dialog).getXYPlot().getDataset(), 0));

		final StatisticsDialog again = openStats();
		// A new dialog opens on the activity chart, the type chosen the last time.
		assertTrue(again.activityButton.isSelected(), "the chart type chosen comes back");
		click(again.activityPanel, "Number of entries, compared by:");
		choose(again.activityPanel, 0, "Emitter");
		// The label counts the four emitters of the log.
		assertTrue(find(again.activityPanel, JLabel.class, l -> l.getText().equals(" (4 different Emitter)")) != null);
		assertEquals(4, ok(again).getXYPlot().getDataset().getSeriesCount());
	}

	@Test
	void moreThanSixteenValuesTurnsOkOff() throws Exception {
		frame.load(log.toString(), Header.createDefault());
		final StatisticsDialog dialog = openStats();
		MainFrame.onEdt(() -> dialog.activityButton.doClick());
		click(dialog.activityPanel, "Number of entries, compared by:");
		// 21 threads, t0 to t20, exceed the limit of 16, so the label warns and OK is disabled.
		choose(dialog.activityPanel, 0, "Thread");
		assertTrue(find(dialog.activityPanel, JLabel.class, l -> l.getText().contains("more than 16 different Thread")) != null);
		assertFalse(dialog.getOkButton().isEnabled());
		MainFrame.onEdt(() -> dialog.setVisible(false));
	}

	@Test
	void eachSourceGivesJustItsEntries() throws Exception {
		final LogView view = frame.load(log.toString(), Header.createDefault());
		// No found entries, nothing selected or marked: the three sources start disabled.
		SearchManager.getInstance().setFoundEntries(null);
		StatisticsDialog dialog = openStats();
		for (final String source : new String[] { "Selected entries", "Marked entries", "Found entries" })
			assertFalse(button(dialog, source).isEnabled(), source);
		MainFrame.onEdt(() -> dialog.setVisible(false));

		// Searching "a.x.One" finds the 6 entries with i % 4 == 0; rows 0 to 4 select 5 and the
		// loop marks 3, hence 5, 3 and 6 below.
		MainFrame.onEdt(() -> frame.find("a.x.One"));
		MainFrame.onEdt(() -> frame.getEntriesTable().setRowSelectionInterval(0, 4));
		for (int i = 0; i < 3; i++)
			view.getMarkManager().toggle(view.getEntries().get(i));
		final int[] expected = { 5, 3, 6 };
		final String[] sources = { "Selected entries", "Marked entries", "Found entries" };
		for (int i = 0; i < 3; i++) {
			final StatisticsDialog d = openStats();
			click(d, sources[i]);
			choose(d.distributionPanel, 0, "Level");
			final PieDataset<String> data = pie(ok(d));
			// The slices of the level pie add up to the number of entries the source gave.
			int total = 0;
			for (int k = 0; k < data.getItemCount(); k++)
				total += data.getValue(k).intValue();
			assertEquals(expected[i], total, sources[i]);
		}
	}

	@Test
	void userParserFieldSumsAndAveragesPerStep() throws Exception {
		// The parser wraps the default one and stores the number after "took" as the Integer user
		// field "duration".
		final Path src = Files.createDirectories(dir.resolve("src/org/me")).resolve("DurationParser.java");
		Files.writeString(src, "package org.me;\n" + "import com.tortaria.logmx.business.LogEntry;\n"
				+ "import java.util.Map;\n" + "import java.util.regex.*;\n"
				+ "public class DurationParser extends com.tortaria.logmx.mgr.LogFileParser {\n"
				+ "  private final com.tortaria.logmx.mgr.DefaultLogParser base = new com.tortaria.logmx.mgr.DefaultLogParser();\n"
				+ "  public LogEntry parseLine(String line, LogEntry previous) {\n"
				+ "    LogEntry e = base.parseLine(line, previous);\n"
				+ "    Matcher m = Pattern.compile(\"took (\\\\d+)\").matcher(e == null ? \"\" : e.getMessage());\n"
				+ "    if (m.find()) e.setUserField(\"duration\", Integer.valueOf(m.group(1)));\n" + "    return e;\n  }\n"
				+ "  public String getParserName() { return \"Durations\"; }\n"
				+ "  public Map<String, Class<?>> getUserDefinedFields() { return Map.of(\"duration\", Integer.class); }\n}\n");
		// javac returns 0 on success; classes go under the base directory the program was started
		// on.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"),
				"-d", dir.resolve("classes").toString(), src.toString()));
		// Put first in Config.parsers so this log is read with it; finally removes it again.
		Config.parsers.add(0, new ParserEntry("Durations", new ParserDefinition("org.me.DurationParser")));
		try {
			frame.load(log.toString(), Header.createDefault());
			for (final String function : new String[] { "Sum", "Average" }) {
				final StatisticsDialog dialog = openStats();
				MainFrame.onEdt(() -> dialog.activityButton.doClick());
				click(dialog.activityPanel, "Numeric value");
				// Index 0 of the list picks the only user field, duration.
				MainFrame.onEdt(() -> find(dialog.activityPanel, JList.class, l -> true).setSelectedIndex(0));
				click(dialog.activityPanel, function);
				// Sums per minute: 0 to 6 gives 21, 7 to 13 gives 70, 14 to 20 gives 119; averages
				// over 7 give 3, 10 and 17.
				final List<Number> values = ys(ok(dialog).getXYPlot().getDataset(), 0);
				// durations 0..6, 7..13 and 14..20 in the three minutes
				assertEquals(function.equals("Sum") ? List.of(21, 70, 119) : List.of(3, 10, 17), values);
			}
		} finally {
			Config.parsers.remove(0);
		}
	}

	@Test
	void numericFieldsCanBeChosenAgainAfterDataWithNone() throws Exception {
		final LogView view = frame.load(log.toString(), Header.createDefault());
		final StatisticsDialog dialog = openStats();
		final List<ColumnKey> numeric = new ArrayList<>(view.getFieldKeys());
		numeric.addAll(List.of(new TextField("a", 'i'), new TextField("b", 'i'), new TextField("c", 'd')));
		// With only the view's own keys the numeric choice is disabled; adding three TextField
		// keys must enable it again, so the button follows the latest setData.
		MainFrame.onEdt(() -> dialog.activityPanel.setData(view, view.getFieldKeys()));
		assertFalse(button(dialog.activityPanel, "Numeric value").isEnabled());
		MainFrame.onEdt(() -> dialog.activityPanel.setData(view, numeric));
		assertTrue(button(dialog.activityPanel, "Numeric value").isEnabled());
		MainFrame.onEdt(() -> dialog.setVisible(false));
	}

	@Test
	void settingsComeBackAfterARestart() throws Exception {
		frame.load(log.toString(), Header.createDefault());
		final StatisticsDialog dialog = openStats();
		choose(dialog.distributionPanel, 0, "Thread");
		click(dialog.distributionPanel, "Shorten too long names");
		ok(dialog);
		waitFor(() -> !dialog.isShowing(), 5000);
		// The in-memory settings are reset before Config.load, so the values checked can only come
		// from what OK saved.
		Config.chartSettings = ChartSettings.createDefault();
		Config.load();
		// The Thread field chosen above is stored as DefaultField(4).
		assertEquals(new DefaultField(4), Config.chartSettings.distributionField);
		assertTrue(Config.chartSettings.shortenNames);
		final StatisticsDialog again = openStats();
		// The new dialog's first combo shows the saved field again.
		assertEquals(new DefaultField(4), find(again.distributionPanel, JComboBox.class, c -> true).getSelectedItem());
		MainFrame.onEdt(() -> again.setVisible(false));
	}
}
