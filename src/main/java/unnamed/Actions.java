package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Actions of the main window shared with its dialogs.
 */
public final class Actions {

	private final OpenLogAction openAction = new OpenLogAction();

	public final OpenLogAction getOpenAction() {
		return openAction;
	}

	/** File > Open...: asks a path or URL and opens it */
	public static final class OpenLogAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		private final Icon icon = new ImageIcon(Resources.getResource("gfx_open.png"));

		private OpenLogAction() {
			super("Open...");
		}

		public final Icon getIcon() {
			return icon;
		}

		@Override
		public final void actionPerformed(ActionEvent e) {
			MainFrame.getInstance().askOpen();
		}
	}
}
