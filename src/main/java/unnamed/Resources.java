package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Access to the bundled resources, and small layout helpers.
 */
public final class Resources {

	private Resources() {
	}

	/** @return the URL of a bundled resource, such as an icon */
	public static URL getResource(final String name) {
		return Resources.class.getResource("/" + name);
	}

	/** Binds the Escape key of the window to the action */
	public static void bindCancelAction(final JRootPane rootPane, final Action action) {
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		rootPane.getActionMap().put("cancel", action);
	}

	/**
	 * Lays the components out in a grid bag, one after the other on the given row
	 * (GridBagConstraints.RELATIVE for the next one).
	 */
	public static void addComponents(final Container container, final Component[] components, final int row,
			final GridBagConstraints constraints) {
		container.setLayout(new GridBagLayout());
		constraints.gridy = row;
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.weightx = 1;
		for (final Component component : components)
			container.add(component, constraints);
	}
}
