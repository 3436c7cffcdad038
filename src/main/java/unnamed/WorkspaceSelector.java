package unnamed;

import java.util.ArrayList;

import javax.swing.JComboBox;

import com.tortaria.logmx.Config;

/**
 * The workspace combo box of the main window: "(no workspace)", the default workspace (the logs
 * given at start), then the saved ones. Choosing one opens its logs.
 */
public final class WorkspaceSelector extends JComboBox<Workspace> {

	private static final long serialVersionUID = 1L;

	public static Workspace defaultWorkspace = new Workspace("Default workspace", new ArrayList<>());

	private boolean filling;

	WorkspaceSelector() {
		setRenderer(new WorkspaceCellRenderer(this));
		update();
		addActionListener(e -> {
			final Workspace workspace = (Workspace) getSelectedItem();
			if (!filling && workspace != null) {
				MainFrame.getInstance().open(workspace.getUrls());
			}
		});
	}

	/** Lists the workspaces again */
	final void update() {
		filling = true;
		removeAllItems();
		addItem(null);
		addItem(defaultWorkspace);
		for (Workspace workspace : Config.workspaces) {
			addItem(workspace);
		}
		setSelectedIndex(0);
		filling = false;
	}
}
