package unnamed;

import java.awt.GridLayout;
import java.awt.Window;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks which file to import, and what to do with an item whose name is already there.
 */
public final class ImportFileChooser {

	private final Window parent;
	private final String what;
	private final JTextField path = new JTextField(30);
	private final JComboBox<LocalConflictPolicy> policy = new JComboBox<>(LocalConflictPolicy.values());

	public ImportFileChooser(Window parent, String what) {
		this.parent = parent;
		this.what = what;
	}

	/** @return the file to read, or null when cancelled */
	public final File chooseFile() {
		final JPanel file = ExportFileChooser.fileRow(parent, path, false);
		final JPanel panel = new JPanel(new GridLayout(4, 1));
		panel.add(new JLabel("Import from file:"));
		panel.add(file);
		panel.add(new JLabel("When a " + what + " of the same name is already there:"));
		panel.add(policy);
		if (JOptionPane.showConfirmDialog(parent, panel, "Import", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION || path.getText().trim().isEmpty()) {
			return null;
		}
		return new File(path.getText().trim());
	}

	/** @return what to do with an item whose name is already there */
	public final LocalConflictPolicy getOptions() {
		return (LocalConflictPolicy) policy.getSelectedItem();
	}
}
