package unnamed;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * A menu item with its own text that runs an action and follows its enabled state.
 */
public final class ActionMenuItem extends JMenuItem {

	private static final long serialVersionUID = 1L;

	public ActionMenuItem(String text, Action action) {
		super(action);
		setText(text);
	}
}
