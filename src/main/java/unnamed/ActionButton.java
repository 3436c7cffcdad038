package unnamed;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button that runs an action and follows its enabled state.
 */
public final class ActionButton extends JButton {

	private static final long serialVersionUID = 1L;

	public ActionButton(Action action) {
		super(action);
	}
}
