package unnamed;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

/**
 * Options of one chart type in the statistics dialog. Its validity enables the dialog's OK button.
 */
public abstract class AbstractOptionsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	final StatisticsDialog dialog;

	AbstractOptionsPanel(StatisticsDialog dialog) {
		super(new BorderLayout());
		this.dialog = dialog;
	}

	/** Enables or disables OK */
	void setValid(boolean valid) {
		dialog.getOkButton().setEnabled(valid);
	}

	/** Checks the options again, once the panel is shown or its entries changed */
	final void refresh() {
		onChange();
	}

	final ChartType getChartType() {
		return getType();
	}

	abstract ChartType getType();

	abstract void loadSettings();

	abstract void saveSettings(ChartSettings settings);

	/** Gives the panel the fields of the tab */
	abstract void setData(LogView logView, List<ColumnKey> fields);

	abstract void onChange();
}
