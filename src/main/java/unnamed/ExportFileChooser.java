package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Asks where to export, a comment, and which items: those given as selected, or all when none of
 * them is in the list.
 */
public final class ExportFileChooser<T> {

	private final Window parent;
	private final String what;
	private final JList<T> items;
	private final JTextField comment = new JTextField(30);
	private final JTextField path = new JTextField(30);

	public ExportFileChooser(Window parent, String what, List<T> all, List<T> selected) {
		this.parent = parent;
		this.what = what;
		this.items = new JList<>(new java.util.Vector<>(all));
		final List<Integer> indices = new ArrayList<>();
		for (int i = 0; i < all.size(); i++) {
			if (selected.contains(all.get(i))) {
				indices.add(i);
			}
		}
		if (indices.isEmpty()) {
			for (int i = 0; i < all.size(); i++) {
				indices.add(i);
			}
		}
		items.setSelectedIndices(indices.stream().mapToInt(Integer::intValue).toArray());
	}

	/** @return the file to write, ending in ".export", or null when cancelled */
	public final File chooseFile() {
		final JPanel file = fileRow(parent, path, true);
		final JPanel fields = new JPanel(new GridLayout(5, 1));
		fields.add(new JLabel("Export to file:"));
		fields.add(file);
		fields.add(new JLabel("Comment:"));
		fields.add(comment);
		fields.add(new JLabel("Export these " + what + ":"));
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(fields, BorderLayout.NORTH);
		panel.add(new JScrollPane(items), BorderLayout.CENTER);
		if (JOptionPane.showConfirmDialog(parent, panel, "Export " + what, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION || path.getText().trim().isEmpty()) {
			return null;
		}
		final String chosen = path.getText().trim();
		return new File(chosen.toLowerCase().endsWith(".export") ? chosen : chosen + ".export");
	}

	/** @return the path field, with a Browse... button that picks an export file to save or to open */
	static JPanel fileRow(Window parent, JTextField path, boolean save) {
		final JButton browse = new JButton("Browse...");
		browse.addActionListener(e -> {
			final JFileChooser chooser = new JFileChooser();
			chooser.setFileFilter(ExportUtils.EXPORT_FILTER);
			if ((save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent)) == JFileChooser.APPROVE_OPTION) {
				path.setText(chooser.getSelectedFile().getAbsolutePath());
			}
		});
		final JPanel file = new JPanel(new BorderLayout());
		file.add(path, BorderLayout.CENTER);
		file.add(browse, BorderLayout.EAST);
		return file;
	}

	/** @return the items chosen */
	public final List<T> getSelection() {
		return items.getSelectedValuesList();
	}

	/** @return the comment */
	public final String getOptions() {
		return comment.getText();
	}
}
