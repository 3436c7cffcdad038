package unnamed;

import java.awt.Window;
import java.util.function.BooleanSupplier;

import javax.swing.JTable;

/**
 * What the tests of other packages use of the main window and of GuiTestSupport.
 */
public final class GuiTestAccess {

	private GuiTestAccess() {
	}

	public static MainFrame start(final java.nio.file.Path base) throws Exception {
		return GuiTestSupport.start(base);
	}

	public static void closeTabs() {
		GuiTestSupport.closeTabs();
	}

	public static LogView load(final String url) {
		return MainFrame.getInstance().load(url, Header.createDefault());
	}

	public static void waitFor(final BooleanSupplier condition, final long millis) throws Exception {
		GuiTestSupport.waitFor(condition, millis);
	}

	public static String answerDialog(final Object answer, final String... texts) throws Exception {
		return GuiTestSupport.answerDialog(answer, texts);
	}

	public static Thread inBackground(final Runnable task) {
		return GuiTestSupport.inBackground(task);
	}

	/** Lists the directory with its subdirectories, as File > Open does */
	public static void listFiles(final String url, final java.util.regex.Pattern filter) {
		MainFrame.getInstance().listFiles(url, true, filter);
	}

	/** @return the table of a dialog showing, or null */
	public static JTable table() {
		final javax.swing.JOptionPane pane = GuiTestSupport.showingPane();
		return pane == null ? null : StatisticsDialogTest.find(pane, JTable.class, t -> true);
	}
}
