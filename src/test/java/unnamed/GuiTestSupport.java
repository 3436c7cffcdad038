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
		final String[] message = new String[1];
		waitFor(() -> {
			for (final Window window : Window.getWindows()) {
				final JOptionPane pane = window instanceof JDialog && window.isShowing() ? find(window) : null;
				if (pane != null) {
					message[0] = String.valueOf(pane.getMessage());
					SwingUtilities.invokeLater(() -> pane.setValue(answer));
					return true;
				}
			}
			return false;
		}, 10000);
		return message[0];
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

	/** Runs the task in another thread, for one that shows a dialog and waits for it */
	static Thread inBackground(final Runnable task) {
		final Thread thread = new Thread(task);
		thread.start();
		return thread;
	}
}
