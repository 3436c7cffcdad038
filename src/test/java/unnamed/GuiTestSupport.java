package unnamed;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Helpers of the GUI tests: waiting, and answering the dialogs the program shows.
 */
final class GuiTestSupport {

	private static final java.util.Set<JOptionPane> ANSWERED = java.util.Collections
			.newSetFromMap(new java.util.WeakHashMap<>());

	private GuiTestSupport() {
	}

	static void waitFor(final BooleanSupplier condition, final long millis) throws Exception {
		final long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("condition not met in " + millis + " ms");
			Thread.sleep(50);
		}
	}

	/** Waits for a message dialog, closes it with the given answer and returns its message */
	static String answerDialog(final int answer) throws Exception {
		return answerDialog(answer, new String[0]);
	}

	/**
	 * Waits for a dialog of JOptionPane, types the texts in its input or in its text fields (in
	 * their order), closes it with the given answer and returns its message.
	 */
	static String answerDialog(final Object answer, final String... texts) throws Exception {
		final String[] message = new String[1];
		waitFor(() -> {
			for (final Window window : Window.getWindows()) {
				final JOptionPane pane = window instanceof JDialog && window.isShowing() ? find(window) : null;
				if (pane != null && ANSWERED.add(pane)) {
					message[0] = String.valueOf(pane.getMessage());
					SwingUtilities.invokeLater(() -> {
						if (pane.getWantsInput())
							pane.setInputValue(texts[0]);
						else
							fill(pane, texts, new int[1]);
						pane.setValue(answer);
					});
					return true;
				}
			}
			return false;
		}, 10000);
		return message[0];
	}

	/** @return the pane of a dialog showing and not answered yet, or null */
	static JOptionPane showingPane() {
		for (final Window window : Window.getWindows()) {
			final JOptionPane pane = window instanceof JDialog && window.isShowing() ? find(window) : null;
			if (pane != null && !ANSWERED.contains(pane))
				return pane;
		}
		return null;
	}

	private static void fill(final Component c, final String[] texts, final int[] next) {
		if (c instanceof javax.swing.text.JTextComponent && next[0] < texts.length)
			((javax.swing.text.JTextComponent) c).setText(texts[next[0]++]);
		else if (c instanceof Container)
			for (final Component child : ((Container) c).getComponents())
				fill(child, texts, next);
	}

	private static JOptionPane find(final Component c) {
		if (c instanceof JOptionPane)
			return (JOptionPane) c;
		if (c instanceof Container)
			for (final Component child : ((Container) c).getComponents()) {
				final JOptionPane pane = find(child);
				if (pane != null)
					return pane;
			}
		return null;
	}

	/** Starts the program on that base directory, with no log */
	static MainFrame start(final java.nio.file.Path base) throws Exception {
		System.setProperty("base.dir", base.toString());
		com.tortaria.logmx.LogMX.main(new String[0]);
		return MainFrame.getInstance();
	}

	/** Closes every tab */
	static void closeTabs() {
		for (final LogView view : java.util.List.copyOf(MainFrame.getInstance().getViews()))
			MainFrame.getInstance().closeView(view);
	}

	/** Runs the task in another thread, for one that shows a dialog and waits for it */
	static Thread inBackground(final Runnable task) {
		final Thread thread = new Thread(task);
		thread.start();
		return thread;
	}
}
